// Stand-in for SessionEventListener of the NetEase IM UI kit (com.netease.nim.uikit.api.model.session),
// as the app's modified kit had it (with onReturnOppositeId and onLogout), not served here.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {

    /** Called when a P2P chat opens, with the other party's account. */
    void onReturnOppositeId(Context context, String oppositeId);

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    void onAckMsgClicked(Context context, IMMessage message);

    /** Called when the IM login ends while a chat is open. */
    void onLogout(Context context);
}
