/*
 * Carries one page of InfoBean entries with its page counters. The int counters default to 0 when
 * unset, and the list stays null until assigned.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * One page of information entries of a type.
 */
public class InfoTypeListBean {
    /**
     * Null until set; an empty list and a missing list are different cases for callers.
     */
    private List<InfoBean> list;
    private int page;
    private int totalPage;

    public List<InfoBean> getList() {
        return list;
    }

    public void setList(List<InfoBean> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
