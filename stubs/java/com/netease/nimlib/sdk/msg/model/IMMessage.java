// Stand-in for IMMessage of the NetEase IM SDK (com.netease.nimlib.sdk.msg.model), not served here.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Declares fewer methods than the SDK's IMMessage, which also has getUuid.
 */
public interface IMMessage {

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgDirectionEnum getDirect();

    MsgTypeEnum getMsgType();

    String getContent();

    void setContent(String content);

    void setClientAntiSpam(boolean clientAntiSpam);

    MsgAttachment getAttachment();

    long getTime();
}
