// Stand-in for the NetEase IM SDK's conversation entry (com.netease.nimlib.sdk.msg), not served here:
// the last stored message of one conversation, kept in memory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * Contact id, sender, type, content, time and attachment are read from the wrapped message, while
 * status, tag and extension are fields of the entry itself. getFromNick and getRecentMessageId
 * return null in this stub, unlike the SDK, which gives the sender's nickname and the latest
 * message's id.
 */
class MemoryRecentContact implements RecentContact {

    private final IMMessage mMessage;
    private MsgStatusEnum mMsgStatus = MsgStatusEnum.success;
    private long mTag;
    private Map<String, Object> mExtension;

    /** The tag and extension set on the conversation's previous entry carry over. */
    MemoryRecentContact(IMMessage message, MemoryRecentContact previous) {
        mMessage = message;
        if (previous != null) {
            mTag = previous.mTag;
            mExtension = previous.mExtension;
        }
    }

    @Override
    public String getContactId() {
        return mMessage.getSessionId();
    }

    @Override
    public String getFromAccount() {
        return mMessage.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return null;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return mMessage.getSessionType();
    }

    @Override
    public String getRecentMessageId() {
        return null;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return mMessage.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return mMsgStatus;
    }

    /** Every stored message was sent from this device, so nothing is ever unread. */
    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public String getContent() {
        return mMessage.getContent();
    }

    @Override
    public long getTime() {
        return mMessage.getTime();
    }

    @Override
    public long getTag() {
        return mTag;
    }

    @Override
    public MsgAttachment getAttachment() {
        return mMessage.getAttachment();
    }

    @Override
    public Map<String, Object> getExtension() {
        return mExtension;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatus) {
        mMsgStatus = msgStatus;
    }

    @Override
    public void setTag(long tag) {
        mTag = tag;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        mExtension = extension;
    }
}
