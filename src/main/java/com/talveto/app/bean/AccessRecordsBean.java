/*
 * Holds one page of access records: the current page number, page count and total as strings, plus
 * the row beans for that page. Values are only set and read here, with no parsing or checks.
 */
package com.talveto.app.bean;

import java.util.List;

public class AccessRecordsBean {
    private String countpage;
    private String page;
    private String totals;
    /**
     * Rows for the current page; this stays null until setPagedata is called.
     */
    private List<AccessRecordsListBean> pagedata;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }

    public String getCountpage() {
        return countpage;
    }

    public void setCountpage(String countpage) {
        this.countpage = countpage;
    }

    public List<AccessRecordsListBean> getPagedata() {
        return pagedata;
    }

    public void setPagedata(List<AccessRecordsListBean> pagedata) {
        this.pagedata = pagedata;
    }

}
