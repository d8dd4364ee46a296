// Stand-in for MsgRevokeFilter of the NetEase IM UI kit (com.netease.nim.uikit.business.session.module),
// not served here.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {

    boolean shouldIgnore(IMMessage message);
}
