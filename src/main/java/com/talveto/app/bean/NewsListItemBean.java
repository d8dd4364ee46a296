package com.talveto.app.bean;

/**
 * One row of a news list: title and update date ("yyyy-MM-dd ...").
 */
public class NewsListItemBean {

    private String title;
    /**
     * Received text. The first ten characters hold the yyyy-MM-dd part.
     */
    private String updateDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
