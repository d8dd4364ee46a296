package com.talveto.app.bean;

/**
 * Warehouse row of a member or branch company: a WarehouseBean plus the branch (subMember) it
 * belongs to and its warehouse type. The two added fields are not written to a Parcel.
 */
public class MemberWareHouseBean extends WarehouseBean {

    /**
     * Neither field goes into a Parcel, so read them before the bean is passed between screens
     * that way.
     */
    private String subMember;
    private String whType;

    public MemberWareHouseBean() {
    }

    public String getSubMember() {
        return subMember;
    }

    public void setSubMember(String subMember) {
        this.subMember = subMember;
    }

    public String getWhType() {
        return whType;
    }

    public void setWhType(String whType) {
        this.whType = whType;
    }
}
