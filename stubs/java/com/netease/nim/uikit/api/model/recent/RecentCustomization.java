// Stand-in for RecentCustomization of the NetEase IM UI kit (com.netease.nim.uikit.api.model.recent),
// not served here: the stand-in's conversation list has nothing to customise.
package com.netease.nim.uikit.api.model.recent;

public class RecentCustomization {
}
