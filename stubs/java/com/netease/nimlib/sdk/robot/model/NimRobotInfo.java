// Stand-in for NimRobotInfo of the NetEase IM SDK (com.netease.nimlib.sdk.robot.model), not served here:
// there are no robot accounts in the in-memory stand-in.
package com.netease.nimlib.sdk.robot.model;

public class NimRobotInfo {
}
