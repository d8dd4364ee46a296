package com.talveto.app.bean;

/**
 * One picture of a project case: pic is the stored path, picUrl the full URL to show.
 */
public class CaseImageBean {
    private String title;
    private String pic;
    /**
     * Load images from picUrl; pic alone is a stored path, not a full URL.
     */
    private String picUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
