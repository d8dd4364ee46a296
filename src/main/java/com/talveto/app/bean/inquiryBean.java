package com.talveto.app.bean;

/**
 * Inquiry row of the order management list, built by hand from the JSON. qty is the quote count
 * as text.
 */
public class inquiryBean {

    private String id;
    private String title;
    private String createDate;
    /**
     * The quote count kept as text; parse it before comparing or adding.
     */
    private String qty;

    /**
     * The fields are set one by one after construction when the JSON is read by hand.
     */
    public inquiryBean() {
    }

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
