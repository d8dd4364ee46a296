// Stand-in for DefaultRecentCustomization of the NetEase IM UI kit
// (com.netease.nim.uikit.impl.customization), not served here.
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;

public class DefaultRecentCustomization extends RecentCustomization {
}
