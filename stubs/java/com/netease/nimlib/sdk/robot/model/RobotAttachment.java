// Stand-in for RobotAttachment of the NetEase IM SDK (com.netease.nimlib.sdk.robot.model), not served
// here: no robot account exists in the in-memory stand-in, so no message carries one.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RobotAttachment implements MsgAttachment {

    /**
     * Always false; the SDK's tells whether a robot sent it.
     */
    public boolean isRobotSend() {
        return false;
    }
}
