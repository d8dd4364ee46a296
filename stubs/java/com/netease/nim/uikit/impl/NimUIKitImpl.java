// Stand-in for NimUIKitImpl of the NetEase IM UI kit (com.netease.nim.uikit.impl), not served here.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;

public final class NimUIKitImpl {

    private static final UIKitOptions OPTIONS = new UIKitOptions();

    private NimUIKitImpl() {
    }

    public static UIKitOptions getOptions() {
        return OPTIONS;
    }
}
