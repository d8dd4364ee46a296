/*
 * Plain data holder for an enterprise profile: names, slogan, introduction, several contact
 * channels, postal and web details, a location given both as address text and as coordinates plus
 * region fields, media links and a picture list. Every field except enterpriseImages is a String.
 * Each field has a getter and setter that only read or assign it, with no validation or defaults,
 * so any field not set stays null. The class itself is not Parcelable; only the EnterpriseImgBean
 * items in its list are.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * The enterprise's own profile as shown and edited on the basic info screen. lat and lng are
 * decimal strings.
 */
public class EnterpriseInfoBean {
    private String name;
    private String simpleName;
    private String entprs_word;  //企业标语
    private String descript;  //简介
    /**
     * contactTel, contactMobile, tel and contactFax are separate free-text strings with no format
     * check, and the bean does not prefer one number over another.
     */
    private String contact;
    private String contactTel;
    private String contactMobile;
    private String tel;
    private String contactFax;
    private String contactQQ;
    private String contactEmail;
    private String zip;
    private String web;
    private String address;
    /**
     * Because lat and lng are text, callers must parse them before doing any arithmetic;
     * Double.parseDouble throws on null or empty text.
     */
    private String lat;
    private String lng;
    /**
     * The region fields are stored apart from address and from lat/lng, and nothing here keeps the
     * three in agreement.
     */
    private String province;
    private String city;
    private String district;
    private String community;
    /**
     * videoUrl and videoImg are set independently, so a video with no cover image, or the reverse,
     * is not prevented here.
     */
    private String videoUrl;
    private String videoImg;
    private String logo;
    /**
     * The list is null until set. It is never created by the bean, so callers must check for null
     * before iterating.
     */
    private List<EnterpriseImgBean> enterpriseImages;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getEntprs_word() {
        return entprs_word;
    }

    public void setEntprs_word(String entprs_word) {
        this.entprs_word = entprs_word;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getContactFax() {
        return contactFax;
    }

    public void setContactFax(String contactFax) {
        this.contactFax = contactFax;
    }

    public String getContactQQ() {
        return contactQQ;
    }

    public void setContactQQ(String contactQQ) {
        this.contactQQ = contactQQ;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this bean.
     */
    public List<EnterpriseImgBean> getEnterpriseImages() {
        return enterpriseImages;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show up here.
     */
    public void setEnterpriseImages(List<EnterpriseImgBean> enterpriseImages) {
        this.enterpriseImages = enterpriseImages;
    }
}
