package com.talveto.app.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Payment parameters of a VIP order: the WeChat app-pay fields that fill a PayReq, under the names
 * WeChat gives them, plus the order number that checkOrderStatus takes afterwards.
 */
public class VipPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as the text WeChat sent, because sign is computed over these exact values; reformatting
     * any of them makes the signature fail.
     */
    private String timestamp;
    /**
     * "package" is a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;
    /**
     * Not a PayReq field; it is kept to query the order afterwards.
     */
    private String order_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_no() {
        return order_no;
    }
}
