// Stand-in for MsgDirectionEnum of the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant), not served
// here.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
