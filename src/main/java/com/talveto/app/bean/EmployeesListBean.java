/*
 * Carries one sub-employee between screens as a Parcelable made of seven strings. writeToParcel
 * writes them in a fixed order, uid first and pwdLevel last, and the Parcel constructor reads them
 * back in that same order. CREATOR is the hook Android uses to rebuild the object from a Parcel.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sub-employee of the company account. It is passed to the employee detail screens as a
 * Parcelable. gender is display text.
 */
public class EmployeesListBean implements Parcelable {
    /**
     * uid is the first value written and the first read back.
     */
    private String uid;
    private String realname;
    private String gender;
    private String mobile;
    private String position;  //职位
    private String regdate;  //注册时间
    /**
     * Kept as the string the server sent.
     */
    private String pwdLevel;  //密码强度

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getPwdLevel() {
        return pwdLevel;
    }

    public void setPwdLevel(String pwdLevel) {
        this.pwdLevel = pwdLevel;
    }

    public EmployeesListBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected EmployeesListBean(Parcel in) {
        // Every field is a string, so an order mismatch fails silently: reading gender before
        // realname would put the name into gender and the sex into realname.
        this.uid = in.readString();
        this.realname = in.readString();
        this.gender = in.readString();
        this.mobile = in.readString();
        this.position = in.readString();
        this.regdate = in.readString();
        this.pwdLevel = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the constructor at the same position, or
        // every later field shifts by one.
        dest.writeString(this.uid);
        dest.writeString(this.realname);
        dest.writeString(this.gender);
        dest.writeString(this.mobile);
        dest.writeString(this.position);
        dest.writeString(this.regdate);
        dest.writeString(this.pwdLevel);
    }

    /**
     * Parcelable unmarshalling finds this field by its name CREATOR, so it must stay public,
     * static and final.
     */
    public static final Creator<EmployeesListBean> CREATOR = new Creator<EmployeesListBean>() {
        @Override
        public EmployeesListBean createFromParcel(Parcel source) {
            return new EmployeesListBean(source);
        }

        @Override
        public EmployeesListBean[] newArray(int size) {
            // Returns an array of the given size holding only nulls.
            return new EmployeesListBean[size];
        }
    };
}
