// Stand-in for MsgTypeEnum of the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant), not served here.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Only three of the SDK's types, which also include image and audio.
 */
public enum MsgTypeEnum {
    text,
    custom,
    robot
}
