/*
 * Wraps a list of WarehouseBean in one field; the list is null until set, and the getter returns
 * that same list object.
 */
package com.talveto.app.bean;

import java.util.List;

public class WarehouseListBean {

    private List<WarehouseBean> warehouselist;

    public List<WarehouseBean> getWarehouselist() {
        return warehouselist;
    }

    public void setWarehouselist(List<WarehouseBean> warehouselist) {
        this.warehouselist = warehouselist;
    }
}
