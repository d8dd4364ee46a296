package com.talveto.app.bean;

/**
 * Branch company entry of the membercontact list. It carries the same data as
 * CompanySimpleInfoBean, but the name shown for it is the short name, and the headquarters row
 * (non-empty name) shows "总部".
 */
public class MemberCompanyBean extends CompanySimpleInfoBean {

    public MemberCompanyBean() {
    }

    /**
     * Shown label of the row: "总部" for the headquarters, otherwise simpleName, then
     * enterpriseName, never null.
     */
    @Override
    public String getCompanyName() {
        // Every caller of getCompanyName on this type gets the short name, not the name held by
        // the parent.
        return getCompanySimpleName();
    }

    /**
     * The membercontact id sent as the company filter; "" for the "全部" row.
     */
    public String getCompanyId() {
        // Returns the same value as getId(), under the name the company filter reads.
        return getId();
    }
}
