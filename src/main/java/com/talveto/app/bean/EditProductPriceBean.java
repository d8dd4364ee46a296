/*
 * Holds one price tier for a product: a minimum quantity, a maximum quantity and a price, all kept
 * as strings, and carries the tier through an Android Parcel.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EditProductPriceBean implements Parcelable {

    private String minQuantity;
    private String maxQuantity;
    private String price;

    /**
     * All three fields start as empty strings, so a new tier never returns null from its getters,
     * and a caller that checks the maximum with TextUtils.isEmpty treats it as absent.
     */
    public EditProductPriceBean() {
        minQuantity ="";
        maxQuantity ="";
        price = "";
    }

    public String getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(String minQuantity) {
        this.minQuantity = minQuantity;
    }

    public String getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(String maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minQuantity);
        dest.writeString(this.maxQuantity);
        dest.writeString(this.price);
    }

    public EditProductPriceBean(Parcel in) {
        this.minQuantity = in.readString();
        this.maxQuantity = in.readString();
        this.price = in.readString();
    }

    public static final Creator<EditProductPriceBean> CREATOR = new Creator<EditProductPriceBean>() {
        @Override
        public EditProductPriceBean createFromParcel(Parcel source) {
            return new EditProductPriceBean(source);
        }

        @Override
        public EditProductPriceBean[] newArray(int size) {
            return new EditProductPriceBean[size];
        }
    };
}
