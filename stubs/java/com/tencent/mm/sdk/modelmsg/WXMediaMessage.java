// Stand-in for WXMediaMessage of the old WeChat SDK libammsdk (com.tencent.mm.sdk.modelmsg), not served
// here.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
