/*
 * Carries a company's id, full name, short name and member id between screens by writing the four
 * strings to a Parcel and reading them back through CREATOR. Parceling depends only on the order
 * of the writeString and readString calls, which must match one for one.
 */
package com.talveto.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Company picked or created when a user joins a company; passed back to the caller as a
 * Parcelable.
 */
public class SearchCompanyBean implements Parcelable {

    private String companyId;
    private String companyName;
    private String simpleName;
    private String memberId;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public SearchCompanyBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SearchCompanyBean(Parcel in) {
        // Adding a field needs a read here and a write in writeToParcel at the same position; a
        // mismatch shifts every later value into the wrong field.
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.simpleName = in.readString();
        this.memberId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so an unset simpleName
        // survives the round trip unchanged.
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.simpleName);
        dest.writeString(this.memberId);
    }

    public static final Creator<SearchCompanyBean> CREATOR = new Creator<SearchCompanyBean>() {
        @Override
        public SearchCompanyBean createFromParcel(Parcel source) {
            return new SearchCompanyBean(source);
        }

        @Override
        public SearchCompanyBean[] newArray(int size) {
            // Android calls this to build typed arrays when an array or list of these beans is
            // unparceled.
            return new SearchCompanyBean[size];
        }
    };
}
