/*
 * Carries what the product info screen shows for one product: prices, the seller's company, level
 * and contact details, images and video, the attribute table, the block-by-block description and
 * the sale groups. It is a passive holder with no logic. Each getter returns its field as stored
 * and each setter replaces it, so a list handed out by a getter is the same instance that callers
 * may change. The nested ImageBean and AttrBean are the element types of bigimg and ppAttr.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Product detail shown on the product info screen, with the seller's contact data. isBox is 1
 * when the product is sold by the box (boxPrice to maxBoxPrice); enterprise is the seller's
 * member id.
 */
public class ProductInfoBean {

    private String id;
    private String saleGroupId;
    private String productName;
    private String groupName;
    /**
     * Prices are kept as text. No numeric order between price, price2 and maxPrice is enforced
     * here, and a value that was never set stays null.
     */
    private String price;
    private String price2;
    private String maxPrice;
    /**
     * isBox is a primitive int, so an unset value reads as 0 and is never null, and a check
     * against 1 needs no null guard. ProductDetailsBean keeps its own isBox as the string "1"
     * instead.
     */
    private int isBox;
    private String boxPrice;
    private String maxBoxPrice;
    /**
     * enterprise holds the seller's member id, while enterpriseName, simpleName and
     * memberLevelName are display text for the same seller. Code that needs an id must read
     * enterprise, not one of the names.
     */
    private String enterprise;
    private String enterpriseName;
    private String simpleName;
    private String memberLevelName;
    private String cityName;
    /**
     * updateDate is kept as the text received, and no date parsing happens in this class.
     */
    private String updateDate;
    /**
     * contactMobile and contactTel are set independently and neither is validated, so either can
     * be null or empty while the other holds a number.
     */
    private String contactMobile;
    private String contactTel;
    /**
     * descript is one plain text, while description_obj below holds the description as separate
     * blocks. The two are stored separately, and nothing here keeps them in step.
     */
    private String descript;
    private String nickName;
    private String realname;
    /**
     * videoUrl and videoImg are set independently, so a caller that shows the video must check
     * each one for null itself.
     */
    private String videoUrl;
    private String videoImg;
    private String IMstatus;
    private String explain;
    /**
     * None of the four lists has an initializer, so bigimg, ppAttr, description_obj and
     * saleProductGroupInfo are each null until set, and every caller that iterates them needs a
     * null check.
     */
    private List<ImageBean> bigimg;
    private List<AttrBean> ppAttr;
    private List<ProductDescBean> description_obj;
    private List<SaleProductGroupInfo> saleProductGroupInfo;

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

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getIsBox() {
        return isBox;
    }

    public void setIsBox(int isBox) {
        this.isBox = isBox;
    }

    public String getBoxPrice() {
        return boxPrice;
    }

    public void setBoxPrice(String boxPrice) {
        this.boxPrice = boxPrice;
    }

    public String getMaxBoxPrice() {
        return maxBoxPrice;
    }

    public void setMaxBoxPrice(String maxBoxPrice) {
        this.maxBoxPrice = maxBoxPrice;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getIMstatus() {
        return IMstatus;
    }

    public void setIMstatus(String IMstatus) {
        this.IMstatus = IMstatus;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public List<ImageBean> getBigimg() {
        return bigimg;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through
     * getBigimg.
     */
    public void setBigimg(List<ImageBean> bigimg) {
        this.bigimg = bigimg;
    }

    public List<AttrBean> getPpAttr() {
        return ppAttr;
    }

    public void setPpAttr(List<AttrBean> ppAttr) {
        this.ppAttr = ppAttr;
    }

    public List<ProductDescBean> getDescription_obj() {
        return description_obj;
    }

    public void setDescription_obj(List<ProductDescBean> description_obj) {
        this.description_obj = description_obj;
    }

    public List<SaleProductGroupInfo> getSaleProductGroupInfo() {
        return saleProductGroupInfo;
    }

    public void setSaleProductGroupInfo(List<SaleProductGroupInfo> saleProductGroupInfo) {
        this.saleProductGroupInfo = saleProductGroupInfo;
    }

    /**
     * One large image of the product.
     */
    public static class ImageBean {
        /**
         * Despite the plural name, each ImageBean stores a single String, and bigimg holds one
         * entry per image.
         */
        private String images;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }

    /**
     * Product attribute (name, v1, v2, dw): a PpAttrBean.
     */
    public static class AttrBean extends PpAttrBean {
    }
}
