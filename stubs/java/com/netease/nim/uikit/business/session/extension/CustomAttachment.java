// Stand-in for CustomAttachment of the app's modified NetEase IM UI kit
// (com.netease.nim.uikit.business.session.extension), not served here: the base of the app's own
// attachments.
package com.netease.nim.uikit.business.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {
}
