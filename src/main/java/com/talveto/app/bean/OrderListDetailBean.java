/*
 * Holds one order row as thirteen text fields and is Parcelable so it can be passed between
 * screens. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * because a Parcel carries values by position, not by name. CREATOR links the constructor to the
 * framework. Every field is a String written with writeString, so a null value comes back as null
 * after the round trip.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order of the order list, passed to the detail screen as a Parcelable. status is "1", "2"
 * or "3" and read_status "2" means read. date, count and total are not part of the row itself:
 * the list screen copies them from the parent OrderListBean.
 */
public class OrderListDetailBean implements Parcelable {

    private String id;
    private String from;
    private String order_no;
    private String areaname;
    private String status;
    private String qty;
    private String total_price;
    private String createDate;
    private String read_status;
    private String evaluate;
    /**
     * These three go into the parcel and come back out just like the row's own fields, so whatever
     * was set before parceling arrives on the other side.
     */
    private String date;
    private String count;
    private String total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public OrderListDetailBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected OrderListDetailBean(Parcel in) {
        // Each read must sit at the same position as its write. Swapping two reads would, for
        // example, put the order_no value into from without any error.
        this.id = in.readString();
        this.from = in.readString();
        this.order_no = in.readString();
        this.areaname = in.readString();
        this.status = in.readString();
        this.qty = in.readString();
        this.total_price = in.readString();
        this.createDate = in.readString();
        this.read_status = in.readString();
        this.evaluate = in.readString();
        this.date = in.readString();
        this.count = in.readString();
        this.total = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // To add a field, add a writeString here and a readString at the same position in the
        // constructor. Appending both at the end keeps the pairs aligned.
        dest.writeString(this.id);
        dest.writeString(this.from);
        dest.writeString(this.order_no);
        dest.writeString(this.areaname);
        dest.writeString(this.status);
        dest.writeString(this.qty);
        dest.writeString(this.total_price);
        dest.writeString(this.createDate);
        dest.writeString(this.read_status);
        dest.writeString(this.evaluate);
        dest.writeString(this.date);
        dest.writeString(this.count);
        dest.writeString(this.total);
    }

    /**
     * Must be a public static field named CREATOR, as the Android Parcelable contract requires.
     * The framework looks it up by that name to rebuild instances.
     */
    public static final Creator<OrderListDetailBean> CREATOR = new Creator<OrderListDetailBean>() {
        @Override
        public OrderListDetailBean createFromParcel(Parcel source) {
            return new OrderListDetailBean(source);
        }

        @Override
        public OrderListDetailBean[] newArray(int size) {
            // Returns an array of the given size filled with nulls, for the framework to fill.
            return new OrderListDetailBean[size];
        }
    };
}
