/*
 * Carries one product of the old product API as a flat, mutable bean. Response values are plain
 * strings, ppAttr and qrcodeProductImages hold nested lists, and three booleans hold row state for
 * list screens. No getter derives anything, so each read returns exactly what was last set, and
 * the lists come back as the stored references. On a new instance the booleans start false, so the
 * row shows neither the option bar nor the check box and is unchecked.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Product row of the old product API, used by the product lists and the manage screen. Prices
 * and codes stay text: status "1" is on shelf and "2" off shelf, isFlower "1"/"2", recommend "1"
 * marks a recommended product.
 */
public class OldProductInfoBean {

    private String id;
    private String saleGroupId;
    private String productName;
    private String groupName;
    /**
     * price and price2 stay text, so a value such as "12.50" is held unchanged, and any comparing
     * or summing needs parsing by the caller.
     */
    private String price;
    private String price2;
    /**
     * amount is text as well and is never parsed here.
     */
    private String amount;
    /**
     * images and videoImg are each one string, not lists.
     */
    private String images;
    private String videoImg;
    private String recommend;
    private String updateDate;
    /**
     * Nothing here checks status against its codes, so any other text, or null, is kept as it is.
     */
    private String status;
    /**
     * The class codes are plain text, and nothing relates productClass to parentClass.
     */
    private String productClass;
    private String parentClass;
    private String isFlower;
    /**
     * The location and company names are fields of the row itself, so each product carries its own
     * values for them.
     */
    private String provinceName;
    private String cityName;
    private String enterpriseName;
    private String simpleName;
    private String memberLevelName;
    /**
     * The entries are OldProductAttributeBean, which is a PpAttrBean. The list is null when
     * nothing has been set.
     */
    private List<OldProductAttributeBean> ppAttr;
    /**
     * A list of strings, returned as the stored reference. It is null until set.
     */
    private List<String> qrcodeProductImages;
    /**
     * List state kept on the client only, never part of the response: whether the option bar
     * or the check box of the row is shown, and whether the row is checked.
     */
    private boolean showOption;
    /**
     * showCheck only decides whether the box is visible. check keeps its value when showCheck
     * turns false, so a hidden row stays checked unless the caller clears it.
     */
    private boolean showCheck;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaleGroupId() {
        return saleGroupId;
    }

    public void setSaleGroupId(String saleGroupId) {
        this.saleGroupId = saleGroupId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public String getParentClass() {
        return parentClass;
    }

    public void setParentClass(String parentClass) {
        this.parentClass = parentClass;
    }

    public String getIsFlower() {
        return isFlower;
    }

    public void setIsFlower(String isFlower) {
        this.isFlower = isFlower;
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

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public List<OldProductAttributeBean> getPpAttr() {
        return ppAttr;
    }

    public void setPpAttr(List<OldProductAttributeBean> ppAttr) {
        this.ppAttr = ppAttr;
    }

    public List<String> getQrcodeProductImages() {
        return qrcodeProductImages;
    }

    public void setQrcodeProductImages(List<String> qrcodeProductImages) {
        this.qrcodeProductImages = qrcodeProductImages;
    }

    public boolean isShowOption() {
        return showOption;
    }

    public void setShowOption(boolean showOption) {
        this.showOption = showOption;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
