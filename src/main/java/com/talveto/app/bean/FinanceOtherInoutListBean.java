/*
 * Carries one page of FinanceOtherDetailBean records together with the page counters. page and
 * totalPage are ints, so they default to 0 when unset, while financial stays null until assigned.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * One page of other income or expense records.
 */
public class FinanceOtherInoutListBean {
    /**
     * Null until set, distinct from an empty page. Each element reports income or expense through
     * its own isFinanceIn.
     */
    private List<FinanceOtherDetailBean> financial;
    private int page;
    private int totalPage;

    public List<FinanceOtherDetailBean> getFinancial() {
        return financial;
    }

    public void setFinancial(List<FinanceOtherDetailBean> financial) {
        this.financial = financial;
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
