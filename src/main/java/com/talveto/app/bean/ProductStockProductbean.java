package com.talveto.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Product line of a stock record. It is passed between the purship screens as JSON, not as a
 * Parcelable. purshipEditPrice and purshipEditCount hold what the user typed on the edit screen;
 * customAmount is a number as text.
 */
public class ProductStockProductbean {

    private String productId;
    private String productName;
    private String img;
    /**
     * price and count are separate fields from productPrice and productCount. Values typed on the
     * edit screen go into the purshipEdit fields, so none of these four changes when the user
     * edits.
     */
    private String price;
    private String productPrice;
    private String productCount;
    private String count;
    private String purshipEditPrice;
    private String purshipEditCount;
    /**
     * Text, so a blank or non-numeric value has to be handled wherever it is parsed.
     */
    private String customAmount;
    /**
     * Starts empty, not null, because callers add to it straight after creating the bean.
     */
    private List<OldProductAttributeBean> productAttr = new ArrayList<>();

    public ProductStockProductbean() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPurshipEditPrice() {
        return purshipEditPrice;
    }

    public void setPurshipEditPrice(String purshipEditPrice) {
        this.purshipEditPrice = purshipEditPrice;
    }

    public String getPurshipEditCount() {
        return purshipEditCount;
    }

    public void setPurshipEditCount(String purshipEditCount) {
        this.purshipEditCount = purshipEditCount;
    }

    public String getCustomAmount() {
        return customAmount;
    }

    public void setCustomAmount(String customAmount) {
        this.customAmount = customAmount;
    }

    /**
     * Returns the list itself, not a copy; adding to it changes this bean.
     */
    public List<OldProductAttributeBean> getProductAttr() {
        return productAttr;
    }

    /**
     * Passing null removes the empty default, and getProductAttr then returns null.
     */
    public void setProductAttr(List<OldProductAttributeBean> productAttr) {
        this.productAttr = productAttr;
    }
}
