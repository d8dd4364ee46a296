// Stand-in for MsgAttachmentParser of the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment), not
// served here.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String json);
}
