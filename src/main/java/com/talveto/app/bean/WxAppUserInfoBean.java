/*
 * Plain holder of one mini-program user's data, with every field kept as text and null until a
 * setter or parser fills it. The only logic is getSexString, which turns the gender code into a
 * display label by comparing it with UserInfoBean's sex constants.
 */
package com.talveto.app.bean;

/**
 * WeChat mini-program user bound to the member, with the user's purchase totals of this and
 * the previous month (text) and, for registered users, name, phone, area and company.
 */
public class WxAppUserInfoBean {

    /**
     * bindtime and lastLoginDate are kept as the text received; no date parsing happens here.
     */
    private String bindtime;
    private String nick_name;
    private String avatarUrl;
    /**
     * gender holds a code, not a label; getSexString is the way to display it.
     */
    private String gender;
    private String lastLoginDate;
    private String wxcity;
    /**
     * The monthly purchase totals are text, so sums or comparisons need parsing first. Null or
     * non-numeric text makes a numeric parse fail.
     */
    private String prevMonthBuy;
    private String thisMonthBuy;
    /**
     * For a user with no registration data these fields stay null, so views that show them need a
     * null check or a fallback.
     */
    private String realname;
    private String mobile;
    private String province;
    private String city;
    private String enterpriseName;
    private String enterpriseMember;

    public String getBindtime() {
        return bindtime;
    }

    public void setBindtime(String bindtime) {
        this.bindtime = bindtime;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getWxcity() {
        return wxcity;
    }

    public void setWxcity(String wxcity) {
        this.wxcity = wxcity;
    }

    public String getPrevMonthBuy() {
        return prevMonthBuy;
    }

    public void setPrevMonthBuy(String prevMonthBuy) {
        this.prevMonthBuy = prevMonthBuy;
    }

    public String getThisMonthBuy() {
        return thisMonthBuy;
    }

    public void setThisMonthBuy(String thisMonthBuy) {
        this.thisMonthBuy = thisMonthBuy;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseMember() {
        return enterpriseMember;
    }

    public void setEnterpriseMember(String enterpriseMember) {
        this.enterpriseMember = enterpriseMember;
    }

    /**
     * "男" or "女" for the sex codes UserInfoBean.GENDER_MALE and GENDER_FEMALE; "" otherwise.
     */
    public String getSexString() {
        // The constant is the receiver of equals, so a null gender falls through both tests to ""
        // instead of throwing.
        if (UserInfoBean.GENDER_MALE.equals(gender)) {
            return "男";
        } else if (UserInfoBean.GENDER_FEMALE.equals(gender)) {
            return "女";
        }
        // Any code other than the two constants, including an empty string, also yields "", which
        // shows as a blank label.
        return "";
    }
}
