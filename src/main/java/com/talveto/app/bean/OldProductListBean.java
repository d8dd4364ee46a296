/*
 * Holds one page of old-product listings: the category code, its attribute types, the product
 * list, a count, and an expiration time. Only expirationTime is a primitive; it reads 0 until set,
 * while every other field stays null until assigned.
 */
package com.talveto.app.bean;

import java.util.List;

public class OldProductListBean {
    private String pc2;
    private List<ProductTypeBean> pc2Attr;
    private List<OldProductInfoBean> productlist;
    /**
     * count is text, so it must be parsed before use as a number.
     */
    private String count;
    private String pet;
    /**
     * A long value, so it can hold an epoch-style timestamp without overflow; its unit is not
     * fixed here.
     */
    private long expirationTime;


    public List<OldProductInfoBean> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<OldProductInfoBean> productlist) {
        this.productlist = productlist;
    }

    public List<ProductTypeBean> getPc2Attr() {
        return pc2Attr;
    }

    public void setPc2Attr(List<ProductTypeBean> pc2Attr) {
        this.pc2Attr = pc2Attr;
    }

    public String getPc2() {
        return pc2;
    }

    public void setPc2(String pc2) {
        this.pc2 = pc2;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPet() {
        return pet;
    }

    public void setPet(String pet) {
        this.pet = pet;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
}
