/*
 * Holds a picture reference and its description as two strings and turns them into an Android
 * Parcel and back, so the object can travel in an Intent or Bundle. writeToParcel writes image and
 * then descript. The Parcel constructor reads them back in that same order. CREATOR is the static
 * entry point Android uses to rebuild instances and arrays.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One enterprise picture with its description. It is passed to the picture description screen as a
 * Parcelable.
 */
public class EnterpriseImgBean implements Parcelable {
    private String image;
    private String descript;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public EnterpriseImgBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected EnterpriseImgBean(Parcel in) {
        // Parcel.readString returns null where null was written, so a null field comes through the
        // round trip still null.
        this.image = in.readString();
        this.descript = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the constructor at the same position;
        // swapping these two writes would put the description into image on the receiving side.
        dest.writeString(this.image);
        dest.writeString(this.descript);
    }

    /**
     * Android requires a public static non-null CREATOR on every Parcelable, and unparcelling
     * fails at runtime without it.
     */
    public static final Creator<EnterpriseImgBean> CREATOR = new Creator<EnterpriseImgBean>() {
        @Override
        public EnterpriseImgBean createFromParcel(Parcel source) {
            return new EnterpriseImgBean(source);
        }

        @Override
        public EnterpriseImgBean[] newArray(int size) {
            return new EnterpriseImgBean[size];
        }
    };
}
