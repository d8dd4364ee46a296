/*
 * Holds one attribute option (name, two values, price, unit, type and ctrl codes, all strings) as
 * a Parcelable. The Parcel constructor and writeToParcel move all seven fields in one fixed order.
 * The public no-argument constructor lets PPAttr.JsonArrayToString build instances and fill them
 * through setters.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PpAttrBean implements Parcelable {
    /**
     * name: 細項名稱 （只有手機會用到）
     * v1 等於
     * v2: 等於（比百分比）
     * pp: 價格
     * dw: 價格單位
     * type: 計算類型：0=單選、1=多選
     * ctrl: 輸入方式：0=文字輸入框、1=可選"否"、2=可選"可"、3=可選"對"、101=快選'N'、102=快選'c2'、103=快選'cc'
     */
    private String name;
    private String v1;
    private String v2;
    private String pp;
    private String dw;
    private String type;
    private String ctrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces a null v1 with "" and stores it, so after the first call the field itself is "",
     * and a later writeToParcel writes "" instead of null.
     */
    public String getV1() {
        if (v1 == null)
            v1 = "";
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    /**
     * Same store-on-read rule as getV1, applied to v2.
     */
    public String getV2() {
        if (v2 == null)
            v2 = "";
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCtrl() {
        return ctrl;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public PpAttrBean() {
    }

    /**
     * The order is name, v1, v2, pp, dw, type, ctrl, matching writeToParcel line for line.
     */
    protected PpAttrBean(Parcel in) {
        name = in.readString();
        v1 = in.readString();
        v2 = in.readString();
        pp = in.readString();
        dw = in.readString();
        type = in.readString();
        ctrl = in.readString();
    }

    public static final Creator<PpAttrBean> CREATOR = new Creator<PpAttrBean>() {
        @Override
        public PpAttrBean createFromParcel(Parcel in) {
            return new PpAttrBean(in);
        }

        @Override
        public PpAttrBean[] newArray(int size) {
            return new PpAttrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes v1 and v2 straight from the fields, so they are null here unless a getter or
        // setter has already filled them.
        dest.writeString(name);
        dest.writeString(v1);
        dest.writeString(v2);
        dest.writeString(pp);
        dest.writeString(dw);
        dest.writeString(type);
        dest.writeString(ctrl);
    }
}
