// Stand-in for RevokeMsgNotification of the NetEase IM SDK (com.netease.nimlib.sdk.msg.model), not
// served here: nothing is revoked in the in-memory stand-in, so none is ever delivered.
package com.netease.nimlib.sdk.msg.model;

public class RevokeMsgNotification {
}
