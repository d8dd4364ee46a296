/*
 * Holds one order line: product name, price and its type, unit, quantity, line total, alias and
 * image, plus two nested lists for the item's attributes and evaluations. Every value except the
 * two lists is kept as text, so callers parse any number they need themselves.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * One item of an order detail. product_price_type is "1" or "2", isBox "1" marks a boxed
 * price; the image key is spelled "imge". pcm holds the item's evaluations.
 */
public class ProductDetailsBean {

    private String product_name;
    private String product_price_type;
    /**
     * Price, quantity and line total are separate strings; nothing in this class ties
     * item_total_price to product_price and qty, so each value stays exactly as it was set.
     */
    private String product_price;
    private String product_unit;
    private String qty;
    private String imge;
    private String alias;
    private String item_total_price;
    /**
     * isBox is text here, while ProductInfoBean keeps its isBox as an int, so in this class the
     * boxed case is a string comparison with "1", not a numeric one.
     */
    private String isBox;
    /**
     * Neither list has an initializer, so pattr and pcm are null until set, and a caller looping
     * over either must check for null first.
     */
    private List<ProductAttributesBean> pattr;
    private List<EvaluateBean> pcm;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price_type() {
        return product_price_type;
    }

    public void setProduct_price_type(String product_price_type) {
        this.product_price_type = product_price_type;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_unit() {
        return product_unit;
    }

    public void setProduct_unit(String product_unit) {
        this.product_unit = product_unit;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getImge() {
        return imge;
    }

    public void setImge(String imge) {
        this.imge = imge;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getItem_total_price() {
        return item_total_price;
    }

    public void setItem_total_price(String item_total_price) {
        this.item_total_price = item_total_price;
    }

    public String getIsBox() {
        return isBox;
    }

    public void setIsBox(String isBox) {
        this.isBox = isBox;
    }

    public List<ProductAttributesBean> getPattr() {
        return pattr;
    }

    public void setPattr(List<ProductAttributesBean> pattr) {
        this.pattr = pattr;
    }

    public List<EvaluateBean> getPcm() {
        return pcm;
    }

    public void setPcm(List<EvaluateBean> pcm) {
        this.pcm = pcm;
    }
}
