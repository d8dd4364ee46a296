/*
 * Describes one company or branch entry and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the seven strings in the same fixed
 * order, so a new field must go at the same position in both. The name getters choose a display
 * name by fallback, and getCompanySimpleName treats a non-empty name as the headquarters entry.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class CompanySimpleInfoBean implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String orderIndex;  //排序号
    private String name;
    private String enterpriseName;
    private String simpleName;
    private String procount;
    private String whName;

    /**
     * Falls back to getCompanyName when simpleName is empty, so the result is never null; e.g.
     * simpleName null, name empty and enterpriseName 花店 gives 花店.
     */
    public String getNotNullSimpleName(){
        return TextUtils.isEmpty(simpleName)?getCompanyName():simpleName;
    }

    public String getCompanyName() {
        if (!TextUtils.isEmpty(name)){
            return name;
        }else if (!TextUtils.isEmpty(enterpriseName)){
            return enterpriseName;
        }
        return "";
    }

    /**
     * A non-empty name marks the headquarters and returns 总部 even when simpleName is set.
     * Otherwise the order is simpleName, then enterpriseName, then "".
     */
    public String getCompanySimpleName(){
        if (!TextUtils.isEmpty(name)){
            return "总部";
        }else if (!TextUtils.isEmpty(simpleName)){
            return simpleName;
        }else if (!TextUtils.isEmpty(enterpriseName)){
            return enterpriseName;
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getProcount() {
        return procount;
    }

    public void setProcount(String procount) {
        this.procount = procount;
    }

    public String getWhName() {
        return whName;
    }

    public void setWhName(String whName) {
        this.whName = whName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.orderIndex);
        dest.writeString(this.name);
        dest.writeString(this.enterpriseName);
        dest.writeString(this.simpleName);
        dest.writeString(this.procount);
        dest.writeString(this.whName);
    }

    public CompanySimpleInfoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift values
     * into the wrong fields.
     */
    protected CompanySimpleInfoBean(Parcel in) {
        this.id = in.readString();
        this.orderIndex = in.readString();
        this.name = in.readString();
        this.enterpriseName = in.readString();
        this.simpleName = in.readString();
        this.procount = in.readString();
        this.whName = in.readString();
    }

    public static final Creator<CompanySimpleInfoBean> CREATOR = new Creator<CompanySimpleInfoBean>() {
        @Override
        public CompanySimpleInfoBean createFromParcel(Parcel source) {
            return new CompanySimpleInfoBean(source);
        }

        @Override
        public CompanySimpleInfoBean[] newArray(int size) {
            return new CompanySimpleInfoBean[size];
        }
    };


    /**
     * 总部显示名称
     */
    public String getHeadquarters(){
        return "总部";
    }


}
