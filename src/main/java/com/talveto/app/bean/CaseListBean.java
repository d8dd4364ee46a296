package com.talveto.app.bean;

import java.util.List;

/**
 * One page of project cases. count is the total number of cases, sent as a string.
 */
public class CaseListBean {
    /**
     * Parse before comparing: "25" with 20 rows loaded means more pages remain.
     */
    private String count;
    private List<CaseBean> list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CaseBean> getList() {
        return list;
    }

    public void setList(List<CaseBean> list) {
        this.list = list;
    }
}
