package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Custom specification attribute of a product. The server sends it as pp (attribute id), name,
 * v1 and v2; the edit screen works with id, name and value, plus member and productClass when
 * the attribute names are copied for a new product. Passed between screens as a Parcelable.
 */
public class ProductCustomAttrBean implements Parcelable {

    private String id;
    private String name;
    private String value;
    private String member;
    private String productClass;
    /**
     * pp, v1 and v2 hold the server's form and id, name and value the edit screen's. Nothing in
     * this class copies one set into the other.
     */
    private String pp;
    private String v1;
    private String v2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public ProductCustomAttrBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProductCustomAttrBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.member = in.readString();
        this.productClass = in.readString();
        this.pp = in.readString();
        this.v1 = in.readString();
        this.v2 = in.readString();
    }

    /**
     * 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor. A field added in one place only shifts every
     * later value into the wrong field, for example v1 would be read into pp.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.member);
        dest.writeString(this.productClass);
        dest.writeString(this.pp);
        dest.writeString(this.v1);
        dest.writeString(this.v2);
    }

    public static final Creator<ProductCustomAttrBean> CREATOR = new Creator<ProductCustomAttrBean>() {
        @Override
        public ProductCustomAttrBean createFromParcel(Parcel source) {
            return new ProductCustomAttrBean(source);
        }

        @Override
        public ProductCustomAttrBean[] newArray(int size) {
            return new ProductCustomAttrBean[size];
        }
    };
}
