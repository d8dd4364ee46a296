/*
 * Holds one product record of an inquiry as mutable fields with paired getters and setters and no
 * logic. The requested values (name, qty, memo, class ids, video links, image beans) sit beside
 * quote-side values (quotePrice, quoteProductTypeNames, quoteImages, supplyWeight). It also
 * carries a list of InquiryProductFormBean specification rows. Every value except the quoted flag
 * is null until set.
 */
package com.talveto.app.bean;

import java.util.List;

public class InquiryProductBean {

    /**
     * id : 需求单商品ID
     * inquiry : 需求单ID
     * productName : 商品名称
     * qty : 数量
     * memo : 备注
     * productClass : 商品分类id
     * parentClass : 商品分类父id
     * productType : 商品分类id
     * videoUrl : 视频地址
     * videoImg : 视频封面
     * productTypeNames : 商品分类名称
     */

    private String id;
    /**
     * productId is separate from id; the two are set independently and nothing here keeps them in
     * step.
     */
    private String productId;
    private String inquiry;
    private String productName;
    /**
     * Quantity is a String, so any count or total needs parsing by the caller, and non-numeric
     * text is not rejected.
     */
    private String qty;
    private String memo;
    /**
     * productClass, parentClass and productType are independent strings; nothing checks that
     * parentClass is actually the parent of productClass.
     */
    private String productClass;
    private String parentClass;
    private String productType;
    private String videoUrl;
    private String videoImg;
    private String productTypeNames;
    /**
     * quoteProductTypeNames : 供货商品分类名称
     */

    private String quoteProductTypeNames;
    private String supplyWeight;
    //报价价格
    private String quotePrice;
    /**
     * images holds a single InquiryProductImageBean, while imgs holds a list of them; the two are
     * set separately and neither is derived from the other.
     */
    private InquiryProductImageBean images;
    private List<InquiryProductImageBean> imgs;
    private List<InquiryProductFormBean> productForm;
    /**
     * Plain strings, unlike imgs, which uses InquiryProductImageBean.
     */
    private List<String> quoteImages;
    /**
     * 是否是已报价商品 默认布尔值为false
     */
    private boolean isHadQuotePrice = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInquiry() {
        return inquiry;
    }

    public void setInquiry(String inquiry) {
        this.inquiry = inquiry;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getQuotePrice() {
        return quotePrice;
    }

    public void setQuotePrice(String quotePrice) {
        this.quotePrice = quotePrice;
    }

    public List<InquiryProductFormBean> getProductForm() {
        return productForm;
    }

    public void setProductForm(List<InquiryProductFormBean> productForm) {
        this.productForm = productForm;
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

    public List<InquiryProductImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<InquiryProductImageBean> imgs) {
        this.imgs = imgs;
    }

    /**
     * The field is named isHadQuotePrice, but the accessors are isHadQuotePrice() and
     * setHadQuotePrice. Bean-style tools therefore see a property called hadQuotePrice, while
     * field-based tools see isHadQuotePrice. The value stays false until the setter is called, and
     * nothing ties it to whether quotePrice is set.
     */
    public boolean isHadQuotePrice() {
        return isHadQuotePrice;
    }

    public void setHadQuotePrice(boolean hadQuotePrice) {
        isHadQuotePrice = hadQuotePrice;
    }

    public String getProductTypeNames() {
        return productTypeNames;
    }

    public void setProductTypeNames(String productTypeNames) {
        this.productTypeNames = productTypeNames;
    }

    public String getQuoteProductTypeNames() {
        return quoteProductTypeNames;
    }

    public void setQuoteProductTypeNames(String quoteProductTypeNames) {
        this.quoteProductTypeNames = quoteProductTypeNames;
    }

    public String getSupplyWeight() {
        return supplyWeight;
    }

    public void setSupplyWeight(String supplyWeight) {
        this.supplyWeight = supplyWeight;
    }

    public List<String> getQuoteImages() {
        return quoteImages;
    }

    public void setQuoteImages(List<String> quoteImages) {
        this.quoteImages = quoteImages;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public InquiryProductImageBean getImages() {
        return images;
    }

    public void setImages(InquiryProductImageBean images) {
        this.images = images;
    }
}
