// Stand-in for SessionTypeEnum of the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant), not served
// here.
package com.netease.nimlib.sdk.msg.constant;

/**
 * The SDK also has other session types, such as System and ChatRoom.
 */
public enum SessionTypeEnum {
    P2P,
    Team
}
