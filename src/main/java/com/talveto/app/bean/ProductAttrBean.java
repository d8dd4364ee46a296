/*
 * Holds one product attribute record that is stored in the local "ProductAttr" table through the
 * litesuits ORM annotations and can also be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same six fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("ProductAttr")
public class ProductAttrBean implements Parcelable {

    /**
     * The ORM assigns this key as an auto-increment value on insert, so a bean that has not been
     * saved yet still holds the Java default of 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private String parentId;
    private String parentName;
    private String productName;
    private String content;
    private String ppAttrList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPpAttrList() {
        return ppAttrList;
    }

    public void setPpAttrList(String ppAttrList) {
        this.ppAttrList = ppAttrList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, only a sequence of values. This write order must therefore
        // match the reads in the Parcel constructor exactly, or every later field is read into the
        // wrong member. writeString accepts null, and readString gives it back as null.
        dest.writeLong(this.id);
        dest.writeString(this.parentId);
        dest.writeString(this.parentName);
        dest.writeString(this.productName);
        dest.writeString(this.content);
        dest.writeString(this.ppAttrList);
    }

    public ProductAttrBean() {
    }

    /**
     * Only CREATOR calls this, while the framework rebuilds an instance from a Parcel.
     */
    protected ProductAttrBean(Parcel in) {
        this.id = in.readLong();
        this.parentId = in.readString();
        this.parentName = in.readString();
        this.productName = in.readString();
        this.content = in.readString();
        this.ppAttrList = in.readString();
    }

    /**
     * Android looks up this static field by name when it unparcels the type; without it, reading a
     * ProductAttrBean from a Parcel fails.
     */
    public static final Parcelable.Creator<ProductAttrBean> CREATOR = new Parcelable.Creator<ProductAttrBean>() {
        @Override
        public ProductAttrBean createFromParcel(Parcel source) {
            return new ProductAttrBean(source);
        }

        @Override
        public ProductAttrBean[] newArray(int size) {
            return new ProductAttrBean[size];
        }
    };
}
