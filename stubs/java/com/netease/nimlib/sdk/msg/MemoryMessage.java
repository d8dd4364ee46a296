// Stand-in for the NetEase IM SDK's message object (com.netease.nimlib.sdk.msg), not served here: an
// outgoing text or custom (attachment) message kept in memory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Session, sender, attachment and creation time are fixed when the message is built, and only the
 * text can change. getDirect always answers Out, unlike the SDK, where received messages answer
 * In, so isReceivedMessage in MsgViewHolderBase is always false with this stub.
 */
class MemoryMessage implements IMMessage {

    private final String mSessionId;
    private final SessionTypeEnum mSessionType;
    private final String mFromAccount;
    private final long mTime;
    private String mContent;
    private final MsgAttachment mAttachment;
    private boolean mClientAntiSpam;

    MemoryMessage(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content,
                  MsgAttachment attachment) {
        mSessionId = sessionId;
        mSessionType = sessionType;
        mFromAccount = fromAccount;
        mContent = content;
        mAttachment = attachment;
        mTime = System.currentTimeMillis();
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return mSessionType;
    }

    @Override
    public String getFromAccount() {
        return mFromAccount;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return MsgDirectionEnum.Out;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return mAttachment == null ? MsgTypeEnum.text : MsgTypeEnum.custom;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    /** Recorded only: there is no server here to run its anti-spam check. */
    @Override
    public void setClientAntiSpam(boolean clientAntiSpam) {
        mClientAntiSpam = clientAntiSpam;
    }

    @Override
    public MsgAttachment getAttachment() {
        return mAttachment;
    }

    @Override
    public long getTime() {
        return mTime;
    }
}
