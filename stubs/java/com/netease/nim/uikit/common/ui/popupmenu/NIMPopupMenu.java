// Stand-in for NIMPopupMenu of the NetEase IM UI kit (com.netease.nim.uikit.common.ui.popupmenu), not
// served here: the app only names the type.
package com.netease.nim.uikit.common.ui.popupmenu;

public class NIMPopupMenu {
}
