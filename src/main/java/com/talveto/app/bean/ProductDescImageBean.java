package com.talveto.app.bean;

/**
 * Content of a product description block: the text or caption, and the image URL.
 */
public class ProductDescImageBean {

    private String title;
    /**
     * For a "txt" block only title carries content.
     */
    private String img;

    public ProductDescImageBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
