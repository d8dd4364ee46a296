package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Product category with its sub-categories, parsed by hand from JSON and passed in a Bundle as a
 * Parcelable; the children go into the parcel as well.
 */
public class ProductBean implements Parcelable {

    private String id;
    private String name;
    /**
     * Children must be ProductChildBean so they can be written with writeTypedList and read back
     * with its CREATOR.
     */
    private List<ProductChildBean> children;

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

    public List<ProductChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<ProductChildBean> children) {
        this.children = children;
    }

    public ProductBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProductBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Reads what writeTypedList wrote. A null list comes back null and an empty one comes back
        // empty.
        this.children = in.createTypedArrayList(ProductChildBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Written last, after id and name, to match the read order in the constructor.
        dest.writeTypedList(this.children);
    }

    public static final Creator<ProductBean> CREATOR = new Creator<ProductBean>() {
        @Override
        public ProductBean createFromParcel(Parcel source) {
            return new ProductBean(source);
        }

        @Override
        public ProductBean[] newArray(int size) {
            return new ProductBean[size];
        }
    };
}
