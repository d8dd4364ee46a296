package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A region (province, city, district or town) as an id and a name. Chosen regions are returned
 * between screens as a Parcelable list.
 */
public class AddressBean implements Parcelable {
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

    /**
     * Empty constructor for code that fills the bean through the setters.
     */
    public AddressBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, then name.
     */
    protected AddressBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, as nothing but strings is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field; add a new field at the same position
        // in both.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    /**
     * Android finds the creator by this exact public static name; without it, reading the list
     * from a Parcel fails.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
