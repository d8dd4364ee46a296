package com.talveto.app.bean;

import java.util.List;

/**
 * One day of access records: the date and the records of that day. The list key is spelled
 * "detal" in the response.
 */
public class AccessRecordsListBean {
    private String date;
    /**
     * The field name must stay detal to match the response key, or the list is no longer filled.
     */
    private List<AccessRecordsListDetailBean> detal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AccessRecordsListDetailBean> getDetal() {
        return detal;
    }

    public void setDetal(List<AccessRecordsListDetailBean> detal) {
        this.detal = detal;
    }
}
