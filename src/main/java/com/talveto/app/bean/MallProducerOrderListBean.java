/*
 * Groups one date's producer orders with that day's total, as a Parcelable. The nested order list
 * travels through the parcel as a typed list of MallProducerOrderItemBean, so each item is written
 * and read by that class's own parcel code, in the order shown.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MallProducerOrderListBean implements Parcelable {

    /**
     * date
     * dateTotalPrice 当天订单合计
     * list 订单列表
     */

    private String date;
    private String dateTotalPrice;
    private List<MallProducerOrderItemBean> list;

    protected MallProducerOrderListBean(Parcel in) {
        date = in.readString();
        dateTotalPrice = in.readString();
        // Uses the item class's CREATOR to rebuild each element. If writeTypedList was given a
        // null list, this returns null rather than an empty list.
        list = in.createTypedArrayList(MallProducerOrderItemBean.CREATOR);
    }

    public static final Creator<MallProducerOrderListBean> CREATOR = new Creator<MallProducerOrderListBean>() {
        @Override
        public MallProducerOrderListBean createFromParcel(Parcel in) {
            return new MallProducerOrderListBean(in);
        }

        @Override
        public MallProducerOrderListBean[] newArray(int size) {
            return new MallProducerOrderListBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(dateTotalPrice);
        // Must come after the two strings, because the constructor reads date, then
        // dateTotalPrice, then the list.
        dest.writeTypedList(list);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTotalPrice() {
        return dateTotalPrice;
    }

    public void setDateTotalPrice(String dateTotalPrice) {
        this.dateTotalPrice = dateTotalPrice;
    }

    public List<MallProducerOrderItemBean> getList() {
        return list;
    }

    public void setList(List<MallProducerOrderItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are contained.
        return 0;
    }
}
