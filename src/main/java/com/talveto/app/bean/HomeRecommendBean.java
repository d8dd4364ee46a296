/*
 * Holds the four display and link fields of one recommended enterprise, all as Strings with plain
 * accessors and no checks. Any field not set stays null.
 */
package com.talveto.app.bean;

/**
 * One recommended enterprise on the home page. member is the enterprise's member id.
 */
public class HomeRecommendBean {
    private String logo;
    private String name;
    private String keyword;
    /**
     * An id string, not a name, so it is the value to use when looking up the enterprise, not the
     * value to display.
     */
    private String member;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
