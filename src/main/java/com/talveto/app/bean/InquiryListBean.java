/*
 * Holds one inquiry as a list row, all String fields except inquiry_product. Compared with
 * InquiryDetailBean, it adds type, statusName and updateDate, and it replaces product objects with
 * a plain list of names. There are no supplier contact fields or product type lists. Each accessor
 * only reads or assigns its field, so anything not set stays null, including the list.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * One purchase inquiry (求购) in a list. inquiry_product holds the names of the wanted products.
 */
public class InquiryListBean {
    /**
     * The id of this row, the value to carry over when opening the inquiry's details.
     */
    private String id;
    /**
     * Stored as received; no type values are interpreted in this class.
     */
    private String type;
    private String title;
    private String status;
    /**
     * Set independently of status, so nothing here keeps the display name in step with the code.
     */
    private String statusName;
    private String releaseUnit;  //发布单位
    private String seedlingArea;  //用苗地
    private String provinceName;
    private String cityName;
    /**
     * Null until set. The underscored name is kept as is in its accessors getInquiry_product and
     * setInquiry_product.
     */
    private List<String> inquiry_product;
    private String deadDate;  //截止日期
    /**
     * updateDate and createDate are separate strings; the bean neither parses them nor checks
     * their order.
     */
    private String updateDate;
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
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

    public List<String> getInquiry_product() {
        return inquiry_product;
    }

    public void setInquiry_product(List<String> inquiry_product) {
        this.inquiry_product = inquiry_product;
    }

    public String getDeadDate() {
        return deadDate;
    }

    public void setDeadDate(String deadDate) {
        this.deadDate = deadDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
