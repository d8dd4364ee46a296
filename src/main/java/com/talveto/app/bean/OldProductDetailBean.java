package com.talveto.app.bean;

/**
 * One page of products (data, count) with the current page p and the page total.
 */
public class OldProductDetailBean extends OldListBean<OldProductInfoBean> {

    /**
     * When p reaches totalPage, no further page exists. Both are 0 when not filled.
     */
    private int p;
    private int totalPage;

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
