/*
 * Describes one producer order (id, city, total price and status code) as a Parcelable, and turns
 * the status code into a display label. The Parcel constructor and writeToParcel move the four
 * strings in the same order, and CREATOR links the constructor to Android's unparceling.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MallProducerOrderItemBean implements Parcelable {

    /**
     * id 订单Id
     * cityName 城市名
     * totalPrice	订单总价（元）
     * status	订单状态，"unpaid"待支付，"paid"、"completed"已完成
     */
    private String id;
    private String cityName;
    private String totalPrice;
    private String status;

    /**
     * Field order here must match writeToParcel: id, cityName, totalPrice, status.
     */
    protected MallProducerOrderItemBean(Parcel in) {
        id = in.readString();
        cityName = in.readString();
        totalPrice = in.readString();
        status = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Maps the status code to a label: "unpaid" gives 待支付, and both "paid" and "completed" give
     * 已完成. Any other code gives an empty string. status must not be null, because a switch on a
     * null String throws NullPointerException.
     */
    public String getStatusText(){
        String result = "";
        switch (status) {
            case "unpaid":
                result = "待支付";
                break;
            case "paid":
            case "completed":
                result = "已完成";
                break;
        }
        return result;
    }

    public static final Creator<MallProducerOrderItemBean> CREATOR = new Creator<MallProducerOrderItemBean>() {
        @Override
        public MallProducerOrderItemBean createFromParcel(Parcel in) {
            return new MallProducerOrderItemBean(in);
        }

        @Override
        public MallProducerOrderItemBean[] newArray(int size) {
            return new MallProducerOrderItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same four-field order that the Parcel constructor reads back.
        dest.writeString(id);
        dest.writeString(cityName);
        dest.writeString(totalPrice);
        dest.writeString(status);
    }
}
