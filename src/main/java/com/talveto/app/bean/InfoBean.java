/*
 * Base data holder for an information entry, with seven String fields and plain accessors.
 * HomeAdvertBean extends it and inherits these accessors. Renaming or retyping a field here
 * therefore changes every subclass as well. Nothing is validated, so unset fields stay null.
 */
package com.talveto.app.bean;

/**
 * One information (资讯) entry. InfoDetailBean and HomeAdvertBean extend it, so the class stays
 * open. owner is the member id of the publisher.
 */
public class InfoBean {
    /**
     * HomeAdvertBean opens a non-advert banner item by this id, so it must be set for those items.
     */
    private String id;
    private String title;
    private String logo;
    private String owner;
    private String createDate;
    /**
     * Kept as text, so sorting by views or adding counts requires parsing first.
     */
    private String clickCount;  //浏览量
    private String wxUrl;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }
}
