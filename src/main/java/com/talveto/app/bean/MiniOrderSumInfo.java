/*
 * Holds one date's total fee, used as a subtotal row.
 */
package com.talveto.app.bean;

public class MiniOrderSumInfo {

    private String orderDate;
    private float totalFee;

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }
}
