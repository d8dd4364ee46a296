/*
 * Holds one inquiry's header data and three lists. The header covers title, status, dates,
 * publisher, seedling area, place and supplier contact. Two of the lists hold
 * InquiryProductTypeBean and one holds InquiryProductBean. All fields are Strings or Lists with
 * plain accessors. No list is created by the bean, so each stays null until set. Getters return
 * the stored lists themselves, so edits made through them change this object before it is sent.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Details of one purchase inquiry (求购). The reply screen fills it and sends it as JSON, so the
 * field names are the request keys.
 */
public class InquiryDetailBean {
    private String id;
    private String title;
    /**
     * A raw status string; this bean has no statusName companion like InquiryListBean does, and it
     * interprets no values.
     */
    private String status;
    private String createDate;
    /**
     * Dates are plain strings here; no parsing, formatting or comparison with createDate takes
     * place in this class.
     */
    private String deadDate;  //截止日期
    private String supplyAddress;
    /**
     * supplyAddress, supplyContact and supplyMobile are separate free-text fields with no format
     * check on the mobile number.
     */
    private String supplyContact;
    private String supplyMobile;
    private String releaseUnit;  //发布单位
    private String seedlingArea;  //用苗地
    private String provinceName;
    private String cityName;
    /**
     * myProductList and allProductList share one element type. Nothing here ties entries of one
     * list to the other or removes duplicates between them.
     */
    private List<InquiryProductTypeBean> myProductList;
    private List<InquiryProductTypeBean> allProductList;
    /**
     * Holds InquiryProductBean items, a different type from the two lists above. It is null until
     * set.
     */
    private List<InquiryProductBean> productList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDeadDate() {
        return deadDate;
    }

    public void setDeadDate(String deadDate) {
        this.deadDate = deadDate;
    }

    public String getSupplyAddress() {
        return supplyAddress;
    }

    public void setSupplyAddress(String supplyAddress) {
        this.supplyAddress = supplyAddress;
    }

    public String getSupplyContact() {
        return supplyContact;
    }

    public void setSupplyContact(String supplyContact) {
        this.supplyContact = supplyContact;
    }

    public String getSupplyMobile() {
        return supplyMobile;
    }

    public void setSupplyMobile(String supplyMobile) {
        this.supplyMobile = supplyMobile;
    }

    public String getReleaseUnit() {
        return releaseUnit;
    }

    public void setReleaseUnit(String releaseUnit) {
        this.releaseUnit = releaseUnit;
    }

    public String getSeedlingArea() {
        return seedlingArea;
    }

    public void setSeedlingArea(String seedlingArea) {
        this.seedlingArea = seedlingArea;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<InquiryProductTypeBean> getMyProductList() {
        return myProductList;
    }

    public void setMyProductList(List<InquiryProductTypeBean> myProductList) {
        this.myProductList = myProductList;
    }

    public List<InquiryProductTypeBean> getAllProductList() {
        return allProductList;
    }

    public void setAllProductList(List<InquiryProductTypeBean> allProductList) {
        this.allProductList = allProductList;
    }

    public List<InquiryProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<InquiryProductBean> productList) {
        this.productList = productList;
    }
}
