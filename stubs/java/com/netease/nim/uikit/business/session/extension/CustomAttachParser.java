// Stand-in for CustomAttachParser of the app's modified NetEase IM UI kit
// (com.netease.nim.uikit.business.session.extension), not served here: messages of the in-memory IM
// stand-in never leave this process, so no attachment text ever reaches a parser.
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        return null;
    }
}
