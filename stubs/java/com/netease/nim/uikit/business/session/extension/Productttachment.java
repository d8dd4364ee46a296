// Stand-in for Productttachment (sic) of the app's modified NetEase IM UI kit
// (com.netease.nim.uikit.business.session.extension), not served here: a message about one product.
package com.netease.nim.uikit.business.session.extension;

public class Productttachment extends CustomAttachment {

    private final String mContent;
    private final String mProductName;
    private final String mProductId;
    private final String mSaleGroupId;

    public Productttachment(String content, String productName, String productId, String saleGroupId) {
        mContent = content;
        mProductName = productName;
        mProductId = productId;
        mSaleGroupId = saleGroupId;
    }

    public String getContent() {
        return mContent;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getSaleGroupId() {
        return mSaleGroupId;
    }
}
