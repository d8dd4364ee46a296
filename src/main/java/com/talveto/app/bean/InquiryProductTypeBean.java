package com.talveto.app.bean;

import java.util.List;

/**
 * One group of products in an inquiry's detail.
 */
public class InquiryProductTypeBean {
    /**
     * Products of this group. The field starts null, so check it before iterating.
     */
    private List<InquiryProductBean> list;

    public List<InquiryProductBean> getList() {
        return list;
    }

    public void setList(List<InquiryProductBean> list) {
        this.list = list;
    }
}
