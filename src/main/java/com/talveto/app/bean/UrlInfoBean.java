package com.talveto.app.bean;

/**
 * One URL entry of AppUrlsBean: the address a list (product types, provinces, cities ...) is
 * fetched from. A changed url tells the start page to fetch that list again.
 */
public class UrlInfoBean {

    private String url;

    /**
     * Null when the entry has no url key; the start page compares this text to decide whether to
     * fetch the list again.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
