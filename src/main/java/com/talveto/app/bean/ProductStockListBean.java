/*
 * Holds one page of stock log entries together with its page number and the page total, for a
 * paged list.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * One page of stock in/out records with the current page and the page total.
 */
public class ProductStockListBean {

    private List<ProductStockBean> productpoststocklog;
    /**
     * Both counts are primitive ints, so a missing value reads as 0, never null. With totalPage at
     * 0, a test of page < totalPage finds no further page.
     */
    private int page;
    private int totalPage;

    public List<ProductStockBean> getProductpoststocklog() {
        return productpoststocklog;
    }

    public void setProductpoststocklog(List<ProductStockBean> productpoststocklog) {
        this.productpoststocklog = productpoststocklog;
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
