package com.talveto.app.bean;

/**
 * Latest news entry of the message list: unread total (text, parsed by callers), date and title.
 */
public class NewsBean {

    /**
     * The unread count as text. Callers must handle null or a non-numeric value before parsing;
     * for example, "3" gives 3.
     */
    private String total;
    private String createDate;
    private String title;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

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
}
