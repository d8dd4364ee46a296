// Stand-in for MessageBuilder of the NetEase IM SDK (com.netease.nimlib.sdk.msg), not served here:
// builds an outgoing text or custom message from the account logged in through AuthService.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new MemoryMessage(sessionId, sessionType, NIMClient.getCurrentAccount(), text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        return new MemoryMessage(sessionId, sessionType, NIMClient.getCurrentAccount(), content, attachment);
    }
}
