/*
 * Describes one information category as sixteen string fields, with no conversion or validation,
 * and carries it through an Android Parcel. Each field has a plain getter and setter.
 * writeToParcel and the Parcel constructor copy the fields one by one in a single fixed order.
 * CREATOR lets Android rebuild instances and arrays from a Parcel. There is no public constructor,
 * so the only way to build an instance in this class is from a Parcel. Reflection-based tools such
 * as a JSON parser can still create one.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoNewTypeBean implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String recordAuthor;
    private String updateAuthor;
    private String name;
    private String logo;
    private String parentColumn;
    private String isLocal;
    private String isMember;
    private String isNewType;
    private String setOrder;
    private String orderIndex;
    private String descript;
    private String type2;
    private String name2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getRecordAuthor() {
        return recordAuthor;
    }

    public void setRecordAuthor(String recordAuthor) {
        this.recordAuthor = recordAuthor;
    }

    public String getUpdateAuthor() {
        return updateAuthor;
    }

    public void setUpdateAuthor(String updateAuthor) {
        this.updateAuthor = updateAuthor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getParentColumn() {
        return parentColumn;
    }

    public void setParentColumn(String parentColumn) {
        this.parentColumn = parentColumn;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getIsNewType() {
        return isNewType;
    }

    public void setIsNewType(String isNewType) {
        this.isNewType = isNewType;
    }

    public String getSetOrder() {
        return setOrder;
    }

    public void setSetOrder(String setOrder) {
        this.setOrder = setOrder;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.recordAuthor);
        dest.writeString(this.updateAuthor);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.parentColumn);
        dest.writeString(this.isLocal);
        dest.writeString(this.isMember);
        dest.writeString(this.isNewType);
        dest.writeString(this.setOrder);
        dest.writeString(this.orderIndex);
        dest.writeString(this.descript);
        dest.writeString(this.type2);
        dest.writeString(this.name2);
    }

    /**
     * Reads the sixteen strings in the exact order writeToParcel wrote them, id first and name2
     * last. A null field written as a null string is read back as null.
     */
    protected InfoNewTypeBean(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.recordAuthor = in.readString();
        this.updateAuthor = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.parentColumn = in.readString();
        this.isLocal = in.readString();
        this.isMember = in.readString();
        this.isNewType = in.readString();
        this.setOrder = in.readString();
        this.orderIndex = in.readString();
        this.descript = in.readString();
        this.type2 = in.readString();
        this.name2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild one category through the Parcel constructor, and
     * newArray to allocate a typed array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<InfoNewTypeBean> CREATOR = new Parcelable.Creator<InfoNewTypeBean>() {
        @Override
        public InfoNewTypeBean createFromParcel(Parcel source) {
            return new InfoNewTypeBean(source);
        }

        @Override
        public InfoNewTypeBean[] newArray(int size) {
            return new InfoNewTypeBean[size];
        }
    };
}
