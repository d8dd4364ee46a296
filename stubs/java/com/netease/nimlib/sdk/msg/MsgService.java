// Stand-in for MsgService of the NetEase IM SDK (com.netease.nimlib.sdk.msg), not served here: the
// in-memory implementation (MsgStore) comes from NIMClient.getService(MsgService.class).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    int getTotalUnreadCount();

    /** Stores the message in this process; the stand-in's chat screen sends through this. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** The stored messages of one conversation, oldest first (used by the stand-in's chat screen). */
    List<IMMessage> queryMessages(String sessionId, SessionTypeEnum sessionType);
}
