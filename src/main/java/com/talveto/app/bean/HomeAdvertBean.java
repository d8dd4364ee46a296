package com.talveto.app.bean;

/**
 * One home page banner item. An advert opens jumpurl; any other item is an information entry and
 * opens by its id, so the item is an InfoBean with the advert fields added.
 */
public class HomeAdvertBean extends InfoBean {
    private String jumpurl;
    /**
     * Read through isAd(). When it is false, the item opens by the inherited id, not by jumpurl.
     */
    private boolean isAd;

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        this.isAd = ad;
    }
}
