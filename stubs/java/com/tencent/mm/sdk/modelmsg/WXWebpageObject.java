// Stand-in for WXWebpageObject of the old WeChat SDK libammsdk (com.tencent.mm.sdk.modelmsg), not served
// here.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
