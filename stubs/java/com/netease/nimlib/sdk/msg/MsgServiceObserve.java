// Stand-in for MsgServiceObserve of the NetEase IM SDK (com.netease.nimlib.sdk.msg), not served here:
// the in-memory implementation (MsgStore) comes from NIMClient.getService(MsgServiceObserve.class).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

public interface MsgServiceObserve {

    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);

    /** Fires with the changed conversations each time a message is stored. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
