package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status of a paid VIP order: the amount paid and the new VIP end time. Passed to the success
 * screen as a Parcelable.
 */
public class VipBuyStatusBean implements Parcelable {

    private String total_fee;
    private String VIPendTime;

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getVIPendTime() {
        return VIPendTime;
    }

    public void setVIPendTime(String VIPendTime) {
        this.VIPendTime = VIPendTime;
    }

    public VipBuyStatusBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VipBuyStatusBean(Parcel in) {
        // Reads must follow the write order of writeToParcel: total_fee first, then VIPendTime.
        this.total_fee = in.readString();
        this.VIPendTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with VipBuyStatusBean(Parcel); swapping the two lines swaps
        // amount and end time on the success screen.
        dest.writeString(this.total_fee);
        dest.writeString(this.VIPendTime);
    }

    /**
     * Parcelable requires this static field to rebuild the bean on the receiving screen.
     */
    public static final Creator<VipBuyStatusBean> CREATOR = new Creator<VipBuyStatusBean>() {
        @Override
        public VipBuyStatusBean createFromParcel(Parcel source) {
            return new VipBuyStatusBean(source);
        }

        @Override
        public VipBuyStatusBean[] newArray(int size) {
            return new VipBuyStatusBean[size];
        }
    };
}
