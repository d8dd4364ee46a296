/*
 * Holds one order and its product list, and can be passed between Android components as a
 * Parcelable. writeToParcel writes seven strings and then the typed product list in a fixed order.
 * The protected Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order, so adding or reordering a field means changing both together. getStatusText turns the raw
 * status string into a display label.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MallProducerOrderDetailBean implements Parcelable{

    private String id;
    private String order_no;
    private String status;
    private String cityName;
    private String qty;
    private String createTime;
    private String totalOriginPrice;
    private List<MallProducerOrderDetailProductBean> productList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTotalOriginPrice() {
        return totalOriginPrice;
    }

    public void setTotalOriginPrice(String totalOriginPrice) {
        this.totalOriginPrice = totalOriginPrice;
    }

    public List<MallProducerOrderDetailProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<MallProducerOrderDetailProductBean> productList) {
        this.productList = productList;
    }

    /**
     * Maps completed and paid to the same label and unpaid to a different one; any other value,
     * such as "shipped", leaves statusStr empty. status must be non-null before this is called,
     * because a switch on a null String throws NullPointerException.
     */
    public String getStatusText(){
        String statusStr = "";
        switch (status) {
            case "completed"://已完成
            case "paid"://已付款
                statusStr = "已完成";
                break;
            case "unpaid"://未付款
                statusStr = "待支付";
                break;

        }
        return statusStr;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; a mismatch would shift
     * every later value into the wrong field. This is the class's only declared constructor, so it
     * has no implicit no-arg constructor.
     */
    protected MallProducerOrderDetailBean(Parcel in) {
        id = in.readString();
        order_no = in.readString();
        status = in.readString();
        cityName = in.readString();
        qty = in.readString();
        createTime = in.readString();
        totalOriginPrice = in.readString();
        // Depends on MallProducerOrderDetailProductBean.CREATOR to rebuild each element; a null
        // list written by writeTypedList comes back as null here, not as an empty list.
        productList = in.createTypedArrayList(MallProducerOrderDetailProductBean.CREATOR);
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(order_no);
        dest.writeString(status);
        dest.writeString(cityName);
        dest.writeString(qty);
        dest.writeString(createTime);
        dest.writeString(totalOriginPrice);
        // Must remain the last write, to match the constructor, which reads the list after the
        // seven strings.
        dest.writeTypedList(productList);
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<MallProducerOrderDetailBean> CREATOR = new Creator<MallProducerOrderDetailBean>() {
        @Override
        public MallProducerOrderDetailBean createFromParcel(Parcel in) {
            return new MallProducerOrderDetailBean(in);
        }

        @Override
        public MallProducerOrderDetailBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel uses when it reads
            // typed arrays of this class.
            return new MallProducerOrderDetailBean[size];
        }
    };
}
