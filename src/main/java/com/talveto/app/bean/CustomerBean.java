/*
 * Data holder with three string fields and their getters and setters; each stays null until set.
 */
package com.talveto.app.bean;

/**
 * The customer service contact: its RongCloud IM id, phone number and display name.
 */
public class CustomerBean {
    /**
     * The underscore carries into the accessor names, getRongcloud_id and setRongcloud_id.
     */
    private String rongcloud_id;
    private String servicePhone;
    private String customerName;

    public String getRongcloud_id() {
        return rongcloud_id;
    }

    public void setRongcloud_id(String rongcloud_id) {
        this.rongcloud_id = rongcloud_id;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
