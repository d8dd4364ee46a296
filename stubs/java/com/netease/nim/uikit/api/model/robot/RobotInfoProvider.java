// Stand-in for RobotInfoProvider of the NetEase IM UI kit (com.netease.nim.uikit.api.model.robot), not
// served here.
package com.netease.nim.uikit.api.model.robot;

import com.netease.nimlib.sdk.robot.model.NimRobotInfo;

public interface RobotInfoProvider {

    NimRobotInfo getRobotByAccount(String account);
}
