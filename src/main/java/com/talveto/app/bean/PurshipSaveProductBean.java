package com.talveto.app.bean;

/**
 * Product line of a saved stock record: product id, count and price, as text.
 */
public class PurshipSaveProductBean {

    private String productId;
    /**
     * Nothing here checks that count and price are numbers; they go into the JSON as given.
     */
    private String count;
    private String price;

    public PurshipSaveProductBean() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
