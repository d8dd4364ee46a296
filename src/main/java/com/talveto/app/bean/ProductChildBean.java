/*
 * Holds one sub-category as two strings and implements Parcelable. This lets ProductBean write a
 * list of them with writeTypedList and read it back with createTypedArrayList and this CREATOR.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sub-category of a ProductBean: id and name. Parcelable because it travels inside ProductBean.
 */
public class ProductChildBean implements Parcelable {

    private String id;
    private String name;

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

    public ProductChildBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProductChildBean(Parcel in) {
        // Reading name before id would swap the two values without any error.
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * ProductBean passes this CREATOR to createTypedArrayList to rebuild its list of children.
     */
    public static final Creator<ProductChildBean> CREATOR = new Creator<ProductChildBean>() {
        @Override
        public ProductChildBean createFromParcel(Parcel source) {
            return new ProductChildBean(source);
        }

        @Override
        public ProductChildBean[] newArray(int size) {
            return new ProductChildBean[size];
        }
    };
}
