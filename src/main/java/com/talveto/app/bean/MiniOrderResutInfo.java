/*
 * Pairs per-date subtotals with the flat order list.
 */
package com.talveto.app.bean;

import java.util.ArrayList;
import java.util.List;

public class MiniOrderResutInfo {

    private List<MiniOrderSumInfo> subTotal = new ArrayList<>();
    private List<MiniOrderInfo> list = new ArrayList<>();

    public List<MiniOrderSumInfo> getSubTotal() {
        // A null field yields a new empty list that is not stored, so adding to that returned list
        // leaves this bean unchanged.
        if (subTotal == null) {
            return new ArrayList<>();
        }
        return subTotal;
    }

    public void setSubTotal(List<MiniOrderSumInfo> subTotal) {
        this.subTotal = subTotal;
    }

    public List<MiniOrderInfo> getList() {
        // Same null rule as getSubTotal: the substitute list is not kept.
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public void setList(List<MiniOrderInfo> list) {
        this.list = list;
    }

}
