// Stand-in for MsgForwardFilter of the NetEase IM UI kit (com.netease.nim.uikit.business.session.module),
// not served here.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {

    boolean shouldIgnore(IMMessage message);
}
