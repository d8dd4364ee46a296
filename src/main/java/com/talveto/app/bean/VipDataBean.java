/*
 * Holds VIP purchase data for display: prices for one, two and three years, the member level and
 * its name, the VIP end time, the customer name, a service phone, two contact ids and a table of
 * string rows. Each field has a plain getter and setter with no checks. Prices stay strings, so
 * any sum or comparison needs parsing first.
 */
package com.talveto.app.bean;

import java.util.List;

public class VipDataBean {
    private String servicePhone;

    public String getOneYearPrice() {
        return oneYearPrice;
    }

    public void setOneYearPrice(String oneYearPrice) {
        this.oneYearPrice = oneYearPrice;
    }

    public String getTwoYearPrice() {
        return twoYearPrice;
    }

    public void setTwoYearPrice(String twoYearPrice) {
        this.twoYearPrice = twoYearPrice;
    }

    public String getThreeYearPrice() {
        return threeYearPrice;
    }

    public void setThreeYearPrice(String threeYearPrice) {
        this.threeYearPrice = threeYearPrice;
    }

    /**
     * Prices are text, so a value such as "99.00" keeps its formatting; arithmetic requires
     * parsing, and null means no price was set.
     */
    private String oneYearPrice;
    private String twoYearPrice;
    private String threeYearPrice;

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    private String memberLevelName;

    public String getVIPendTime() {
        return VIPendTime;
    }

    public void setVIPendTime(String VIPendTime) {
        this.VIPendTime = VIPendTime;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    private String VIPendTime;
    private String memberLevel;
    private String customerName;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getRongcloud_id() {
        return rongcloud_id;
    }

    public void setRongcloud_id(String rongcloud_id) {
        this.rongcloud_id = rongcloud_id;
    }

    private String rongcloud_id;

    public String getAdminid() {
        return adminid;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    private String adminid;

    public List<List<String>> getTable() {
        return table;
    }

    public void setTable(List<List<String>> table) {
        this.table = table;
    }

    /**
     * Rows of cells: table.get(0).get(1) is the second cell of the first row; rows may differ in
     * length, and the whole list is null until set.
     */
    private List<List<String>> table;
}
