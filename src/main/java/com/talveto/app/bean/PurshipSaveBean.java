package com.talveto.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock in/out record as sent to saveProductpostStockLog and passed between the purship screens
 * as JSON. The record fields (id, type, stockType, deliveryType, totalPrice, explain, object,
 * member) are ProductStockBean's; Gson leaves the unset ones out of the JSON.
 */
public class PurshipSaveBean extends ProductStockBean {

    /**
     * Both lists start empty, not null, because callers clear and fill them directly. img holds
     * the stored picture paths, pics the shown URLs.
     */
    private List<String> img = new ArrayList<>();
    private List<String> pics = new ArrayList<>();
    /**
     * Starts null, unlike img and pics, so callers must set a list before adding to it.
     */
    private List<PurshipSaveProductBean> product;
    /**
     * Kept for the screens only: the company and warehouse the record was started from, and
     * whether saving returns to the purship list.
     */
    private String customerCompanyID;
    private String customerWareHouseID;
    /**
     * False unless set.
     */
    private boolean toPurshipList;

    public PurshipSaveBean() {
    }

    /**
     * Returns the list itself, so clearing or filling it changes this bean.
     */
    public List<String> getImg() {
        return img;
    }

    /**
     * Passing null removes the empty default that callers clear and fill. The same applies to
     * setPics.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<PurshipSaveProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<PurshipSaveProductBean> product) {
        this.product = product;
    }

    public String getCustomerCompanyID() {
        return customerCompanyID;
    }

    public void setCustomerCompanyID(String customerCompanyID) {
        this.customerCompanyID = customerCompanyID;
    }

    public String getCustomerWareHouseID() {
        return customerWareHouseID;
    }

    public void setCustomerWareHouseID(String customerWareHouseID) {
        this.customerWareHouseID = customerWareHouseID;
    }

    public boolean isToPurshipList() {
        return toPurshipList;
    }

    public void setToPurshipList(boolean toPurshipList) {
        this.toPurshipList = toPurshipList;
    }
}
