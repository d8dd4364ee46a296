/*
 * Holds one date's orders together with their combined fee.
 */
package com.talveto.app.bean;

import java.util.ArrayList;
import java.util.List;

public class MiniOrderListInfo {

    /**
     * The defaults (0, an empty string and an empty list) mean a new instance never returns null,
     * until a setter is given null.
     */
    private float totalFee = 0f;
    private String orderDate = "";
    private List<MiniOrderInfo> list = new ArrayList<>();

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public List<MiniOrderInfo> getList() {
        return list;
    }

    public void setList(List<MiniOrderInfo> list) {
        this.list = list;
    }
}
