/*
 * Holds one enterprise row of the search results: display data (names, logo, level, keyword,
 * province, city, phone) and the user's follow flag. All values are text, so flags and ids are
 * compared as strings.
 */
package com.talveto.app.bean;

/**
 * Enterprise row of the enterprise search. member is the enterprise's member id; isCollect "1"
 * means the user follows it.
 */
public class SearchEnterpriseListBean {

    /**
     * id and member are separate values; code that needs the enterprise's member id must read
     * member, not id.
     */
    private String id;
    private String member;
    private String enterpriseName;
    private String simpleName;
    private String logo;
    private String memberLevelName;
    private String keyword;
    private String provinceName;
    private String cityName;
    private String contactTel;
    /**
     * isCollect is text, not a boolean, so the follow state is tested by comparing it with "1". It
     * stays null until set, and changing the follow state means calling setIsCollect with the new
     * string.
     */
    private String isCollect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getIsCollect() {
        return isCollect;
    }

    /**
     * Only this row's value changes. The row keeps no link to the server, so a follow made
     * elsewhere is not reflected until the row is replaced.
     */
    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
