// Stand-in for IWXAPI of the old WeChat SDK libammsdk (com.tencent.mm.sdk.openapi), not served here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}
