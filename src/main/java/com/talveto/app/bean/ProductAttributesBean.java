package com.talveto.app.bean;

/**
 * Attribute of an ordered product: a PpAttrBean (name, v1, v2, dw) plus the chosen value v.
 * The added v is not written to a Parcel.
 */
public class ProductAttributesBean extends PpAttrBean {

    /**
     * The chosen value. It is not parceled, so it is lost when the bean passes through a Parcel.
     */
    private String v;

    public ProductAttributesBean() {
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
