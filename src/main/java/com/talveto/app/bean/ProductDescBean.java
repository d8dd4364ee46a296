package com.talveto.app.bean;

/**
 * One block of a product description: type "txt" (text in con.title) or "img" (image in
 * con.img, caption in con.title).
 */
public class ProductDescBean {

    private String type;
    /**
     * Null until set; check it before reading title or img.
     */
    private ProductDescImageBean con;

    public ProductDescBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProductDescImageBean getCon() {
        return con;
    }

    public void setCon(ProductDescImageBean con) {
        this.con = con;
    }
}
