package com.talveto.app.bean;

/**
 * One project case in a case list: its id, title and cover image URL.
 */
public class CaseBean {
    private String id;
    private String title;
    /**
     * Here pic is the cover image URL; in CaseImageBean pic is a stored path and picUrl the URL.
     */
    private String pic;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
