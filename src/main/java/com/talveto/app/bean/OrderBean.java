/*
 * Holds one page of order results: formatted page text, total record count, page count, and the
 * orders on that page. The counts are strings, and nothing has a default, so pagedata is null
 * until set.
 */
package com.talveto.app.bean;

import java.util.List;

public class OrderBean {
    private String page;			//格式化的合計頁數
    private String totals;		//總記錄數
    private String countpage;		//合計頁數
    /**
     * One page's orders; its size is independent of totals, which counts every record.
     */
    private List<OrderListBean> pagedata;	//訂單列表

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

    public List<OrderListBean> getPagedata() {
        return pagedata;
    }

    public void setPagedata(List<OrderListBean> pagedata) {
        this.pagedata = pagedata;
    }
}
