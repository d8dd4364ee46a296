/*
 * Plain holder for one case's details, with no logic. Any key missing from the response leaves its
 * field null, including both lists, so callers check before iterating.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Details of one project case. createDate is a "yyyy-MM-dd HH:mm:ss" string and descript is HTML.
 */
public class CaseDetailBean {
    private String createDate;
    private String title;
    private String descript;
    private String groupId;     //案例分组id
    private String categoryId;  //案例类型id
    /**
     * Each entry carries both the stored path and the full URL; use picUrl for display.
     */
    private List<CaseImageBean> picture;
    /**
     * CaseVideo is Serializable, so a single entry can be handed to another screen as an extra.
     */
    private List<CaseVideo> video;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<CaseImageBean> getPicture() {
        return picture;
    }

    public void setPicture(List<CaseImageBean> picture) {
        this.picture = picture;
    }

    public List<CaseVideo> getVideo() {
        return video;
    }

    public void setVideo(List<CaseVideo> video) {
        this.video = video;
    }
}
