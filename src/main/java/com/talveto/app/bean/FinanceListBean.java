/*
 * Carries one page of FinanceBean monthly summaries together with that page's counters. page and
 * totalPage are ints, so they read as 0 when never set. The list stays null until set.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * One page of monthly finance summaries.
 */
public class FinanceListBean {
    /**
     * Null until set, distinct from an empty page; check both before iterating.
     */
    private List<FinanceBean> financialList;
    private int page;
    private int totalPage;

    public List<FinanceBean> getFinancialList() {
        return financialList;
    }

    public void setFinancialList(List<FinanceBean> financialList) {
        this.financialList = financialList;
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
