/*
 * Holds one warehouse and carries it between screens through Android's Parcel. The Parcel
 * constructor and writeToParcel must name the three fields in the same order, and CREATOR rebuilds
 * the object from that stream.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Warehouse entry: id, name and the number of products in it (procount, text). Passed between
 * screens as a Parcelable.
 */
public class WarehouseBean implements Parcelable {

    private String id;
    private String whName;
    /**
     * procount is text, so callers parse it before counting. It is null until it is set.
     */
    private String procount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWhName() {
        return whName;
    }

    public void setWhName(String whName) {
        this.whName = whName;
    }

    public String getProcount() {
        return procount;
    }

    public void setProcount(String procount) {
        this.procount = procount;
    }

    public WarehouseBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected WarehouseBean(Parcel in) {
        // Parcel values are read by position, so swapping two reads here would, for example, put
        // the name into id without raising any error.
        this.id = in.readString();
        this.whName = in.readString();
        this.procount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.whName);
        dest.writeString(this.procount);
    }

    /**
     * The framework finds this field by the exact name CREATOR.
     */
    public static final Creator<WarehouseBean> CREATOR = new Creator<WarehouseBean>() {
        @Override
        public WarehouseBean createFromParcel(Parcel source) {
            return new WarehouseBean(source);
        }

        @Override
        public WarehouseBean[] newArray(int size) {
            return new WarehouseBean[size];
        }
    };
}
