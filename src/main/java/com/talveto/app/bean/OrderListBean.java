package com.talveto.app.bean;

import java.util.List;

/**
 * Orders of one date with that date's order count and total, all as text. The list key is
 * spelled "detal".
 */
public class OrderListBean {

    private String date;
    /**
     * count and total cover this date only. The list screen copies them into each row.
     */
    private String count;
    private String total;
    /**
     * The name must stay detal to match the response key. Renaming it to detail leaves the list
     * null.
     */
    private List<OrderListDetailBean> detal;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<OrderListDetailBean> getDetal() {
        return detal;
    }

    public void setDetal(List<OrderListDetailBean> detal) {
        this.detal = detal;
    }
}
