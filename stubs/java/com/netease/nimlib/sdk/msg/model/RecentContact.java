// Stand-in for RecentContact of the NetEase IM SDK (com.netease.nimlib.sdk.msg.model), not served here:
// exactly the members the app's anonymous implementations override.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface RecentContact {

    String getContactId();

    String getFromAccount();

    String getFromNick();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    int getUnreadCount();

    String getContent();

    long getTime();

    long getTag();

    MsgAttachment getAttachment();

    Map<String, Object> getExtension();

    void setMsgStatus(MsgStatusEnum msgStatus);

    void setTag(long tag);

    void setExtension(Map<String, Object> extension);
}
