package com.talveto.app.bean;

/**
 * Image of a stock record: img is the URL shown, pics the stored path.
 */
public class ProductStockImageBean {

    /**
     * PurshipSaveBean uses the opposite naming: there img holds stored paths and pics the shown
     * URLs.
     */
    private String img;
    private String pics;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
