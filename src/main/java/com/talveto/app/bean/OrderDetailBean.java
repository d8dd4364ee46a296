/*
 * Pairs an order's item list with its list of reviews; both stay null until set.
 */
package com.talveto.app.bean;

import java.util.List;

public class OrderDetailBean {
    private List<ProductDetailsBean> orderitem;	//商品列表
    private List<EvaluateBean> order_comment;		//評價

    public List<ProductDetailsBean> getOrderitem() {
        return orderitem;
    }

    public void setOrderitem(List<ProductDetailsBean> orderitem) {
        this.orderitem = orderitem;
    }

    public List<EvaluateBean> getOrder_comment() {
        return order_comment;
    }

    public void setOrder_comment(List<EvaluateBean> order_comment) {
        this.order_comment = order_comment;
    }
}
