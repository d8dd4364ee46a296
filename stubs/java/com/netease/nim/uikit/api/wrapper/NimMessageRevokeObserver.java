// Stand-in for NimMessageRevokeObserver of the NetEase IM UI kit (com.netease.nim.uikit.api.wrapper),
// not served here: nothing is revoked in the in-memory stand-in, so onEvent is never called.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

public class NimMessageRevokeObserver implements Observer<RevokeMsgNotification> {

    @Override
    public void onEvent(RevokeMsgNotification notification) {
    }
}
