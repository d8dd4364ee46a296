/*
 * Holds one row of the pending-employee list: five strings with getters and setters, null until
 * set, and no parsing or checks.
 */
package com.talveto.app.bean;

/**
 * One pending employee application. genderStr is the sex as display text, and createTime is a
 * timestamp string for DateTimeUtils.
 */
public class EmployeesAuthListBean {
    private String id;
    private String realname;
    /**
     * Already display text, so the row shows it without mapping a code.
     */
    private String genderStr;
    private String mobile;
    /**
     * Kept unparsed here; formatting happens in the caller.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getGenderStr() {
        return genderStr;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
