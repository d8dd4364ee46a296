// Stand-in for DropManager of the NetEase IM UI kit (com.netease.nim.uikit.common.ui.drop), not served
// here: the stand-in's list has no drag-to-clear unread bubble, so there is nothing to release.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {

    private static final DropManager INSTANCE = new DropManager();

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}
