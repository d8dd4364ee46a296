package com.talveto.app.bean;

/**
 * The media account linked to an information entry. wechatCode is the URL of its QR code image.
 */
public class InfoMediaDetailBean {
    /**
     * Load it as an image; nothing here checks that it is a URL.
     */
    private String wechatCode;

    public String getWechatCode() {
        return wechatCode;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }
}
