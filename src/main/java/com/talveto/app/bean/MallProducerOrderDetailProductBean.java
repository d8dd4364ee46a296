/*
 * Holds one product line of a producer order's detail (id, name, unit, unit price, total price and
 * quantity as strings, plus an attribute list and an image string) and passes it between Android
 * components as a Parcelable. CREATOR builds instances through the Parcel constructor, which reads
 * back the six strings that writeToParcel writes. The reader and the writer share one field order
 * and must stay in step, because a Parcel carries values by position and not by name.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MallProducerOrderDetailProductBean implements Parcelable {

    /**
     * product_id 产品Id
     * productName 产品名称
     * unit 单位
     * originPrice 不含税的价格
     * totalOriginPrice	含税的总价格和数量的乘积
     * qty 本期的数量
     */
    private String product_id;
    private String productName;
    private String unit;
    /**
     * Prices and quantity are kept as text, so a caller must parse them before doing any
     * arithmetic, for example multiplying originPrice by qty.
     */
    private String originPrice;
    private String totalOriginPrice;
    private String qty;
    /**
     * The attribute list and the image string are set and read only through the getters and
     * setters below; the Parcel constructor and writeToParcel handle just the six strings above.
     */
    private List<ProductAttributesBean> ppAttr;
    private String images;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getTotalOriginPrice() {
        return totalOriginPrice;
    }

    public void setTotalOriginPrice(String totalOriginPrice) {
        this.totalOriginPrice = totalOriginPrice;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public List<ProductAttributesBean> getPpAttr() {
        return ppAttr;
    }

    public void setPpAttr(List<ProductAttributesBean> ppAttr) {
        this.ppAttr = ppAttr;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Reads the six strings in exactly the order writeToParcel wrote them. Swapping two lines
     * here, or in writeToParcel, silently puts one value into the wrong field rather than failing.
     */
    protected MallProducerOrderDetailProductBean(Parcel in) {
        product_id = in.readString();
        productName = in.readString();
        unit = in.readString();
        originPrice = in.readString();
        totalOriginPrice = in.readString();
        qty = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the bean from a
     * Parcel, or to allocate arrays of it, when a Bundle or Intent is unpacked.
     */
    public static final Creator<MallProducerOrderDetailProductBean> CREATOR = new Creator<MallProducerOrderDetailProductBean>() {
        @Override
        public MallProducerOrderDetailProductBean createFromParcel(Parcel in) {
            return new MallProducerOrderDetailProductBean(in);
        }

        @Override
        public MallProducerOrderDetailProductBean[] newArray(int size) {
            return new MallProducerOrderDetailProductBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_id);
        dest.writeString(productName);
        dest.writeString(unit);
        dest.writeString(originPrice);
        dest.writeString(totalOriginPrice);
        dest.writeString(qty);
    }
}
