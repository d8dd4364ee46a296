/*
 * Holds the detail of one mini-program order as a plain bean. The order row fields come from
 * MiniOrderInfo, and this class adds the two parties, a delivery contact and a list of
 * ProductsBean lines. Every value is kept as a string. The only derived value is
 * isEnterpriseOpenIM, which reads enterpriseIMstatus, so calling setEnterpriseIMstatus changes
 * what it returns. getProducts returns the stored list itself, not a copy, and it stays null until
 * set.
 */
package com.talveto.app.bean;

import java.util.List;

/**
 * Detail of a mini-program order: the order row fields plus seller, buyer, delivery and the
 * product lines. enterprisePhone and enterpriseIMstatus are overwritten with the seller's
 * current profile after it is loaded.
 */
public class MiniOrderDetailInfo extends MiniOrderInfo {

    /**
     * The seller and buyer names sit beside the enterpriseName inherited from MiniOrderInfo.
     * Nothing here keeps them in step with it.
     */
    private String sellEnterpriseName;
    private String buyEnterpriseName;
    /**
     * Both member ids are plain text with no check on their form, and each is null until set.
     */
    private String buyEnterpriseMemberId;
    private String enterpriseMemberId;
    /**
     * The phone is stored exactly as given, with no format check.
     */
    private String enterprisePhone;
    /**
     * The seller's IMstatus; "1" means instant chat is enabled.
     */
    private String enterpriseIMstatus;
    /**
     * mobile belongs with consignee and address. userMobile is a separate field, and this class
     * never copies one into the other.
     */
    private String consignee;
    private String mobile;
    private String address;
    private String userMobile;
    /**
     * Null until set. The getter returns this same list, so adding or removing lines through it
     * changes this bean.
     */
    private List<ProductsBean> products;

    public String getSellEnterpriseName() {
        return sellEnterpriseName;
    }

    public void setSellEnterpriseName(String sellEnterpriseName) {
        this.sellEnterpriseName = sellEnterpriseName;
    }

    public String getBuyEnterpriseName() {
        return buyEnterpriseName;
    }

    public void setBuyEnterpriseName(String buyEnterpriseName) {
        this.buyEnterpriseName = buyEnterpriseName;
    }

    public String getBuyEnterpriseMemberId() {
        return buyEnterpriseMemberId;
    }

    public void setBuyEnterpriseMemberId(String buyEnterpriseMemberId) {
        this.buyEnterpriseMemberId = buyEnterpriseMemberId;
    }

    public String getEnterpriseMemberId() {
        return enterpriseMemberId;
    }

    public void setEnterpriseMemberId(String enterpriseMemberId) {
        this.enterpriseMemberId = enterpriseMemberId;
    }

    public String getEnterprisePhone() {
        return enterprisePhone;
    }

    public void setEnterprisePhone(String enterprisePhone) {
        this.enterprisePhone = enterprisePhone;
    }

    public String getEnterpriseIMstatus() {
        return enterpriseIMstatus;
    }

    public void setEnterpriseIMstatus(String enterpriseIMstatus) {
        this.enterpriseIMstatus = enterpriseIMstatus;
    }

    /**
     * Only "1" counts as open; null or any other value gives false.
     */
    public boolean isEnterpriseOpenIM() {
        // equals is called on the literal, so a null status cannot throw. Only exact text matches:
        // "1" gives true, while "01" or " 1" give false.
        return "1".equals(enterpriseIMstatus);
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * One product line of the order; prices and counts are text as received.
     */
    public static class ProductsBean {
        private String productId;
        private String saleGroupId;
        /**
         * images is a single string here, not a list of pictures.
         */
        private String images;
        private String productName;
        /**
         * productPrice, number and totalPrice are independent strings. Nothing computes totalPrice
         * from price times number, so changing number leaves totalPrice as it was.
         */
        private String productPrice;
        private String unit;
        private String number;
        private String totalPrice;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getSaleGroupId() {
            return saleGroupId;
        }

        public void setSaleGroupId(String saleGroupId) {
            this.saleGroupId = saleGroupId;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }
}
