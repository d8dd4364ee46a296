package com.talveto.app.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A company or branch (分公司/场) as edited on the company detail screen. It is saved with a Gson
 * that keeps only @Expose fields, so only the fields sent to the server carry @Expose; the region
 * names are for display only. lng and lat are decimal strings.
 */
public class CompanyInfoBean {
    /**
     * Record id from the server. No screen reads it, but it goes back with the save so an existing
     * branch is updated rather than added again.
     */
    @Expose
    private String id;
    @Expose
    private String member;
    @Expose
    private String enterpriseName;  //全称
    @Expose
    private String simpleName;  //简称
    @Expose
    private String contact;  //联系人
    @Expose
    private String mobile;  //手机
    @Expose
    private String tel;  //电话
    @Expose
    private String fax;  //传真
    @Expose
    private String email;  //邮箱
    @Expose
    private String address;  //详细地址
    /**
     * province, city, district and town hold region ids (AddressBean.id); their names are in the
     * unexposed name fields.
     */
    @Expose
    private String province;  //省id
    @Expose
    private String city;  //市id
    @Expose
    private String district;  //区id
    @Expose
    private String town;  //镇id
    @Expose
    private String descript;  //简介
    /**
     * Decimal strings such as "120.15"; Double.parseDouble throws on an empty or null value.
     */
    @Expose
    private String lng;  //经度
    @Expose
    private String lat;  //纬度
    private String provincename;  //省
    /**
     * The field name is the key it is filled from; renaming it leaves it empty.
     */
    private String citycename;  //市
    private String districtname;  //区
    private String townname;  //镇
    @Expose
    private List<ImagePictureBean> imgs;  //照片集合

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCitycename() {
        return citycename;
    }

    public void setCitycename(String citycename) {
        this.citycename = citycename;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getTownname() {
        return townname;
    }

    public void setTownname(String townname) {
        this.townname = townname;
    }

    public List<ImagePictureBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImagePictureBean> imgs) {
        this.imgs = imgs;
    }
}
