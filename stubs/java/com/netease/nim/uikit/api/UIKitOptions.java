// Stand-in for UIKitOptions of the NetEase IM UI kit (com.netease.nim.uikit.api), not served here: the
// kit's bubble drawables are not here, so the backgrounds are 0 (none).
package com.netease.nim.uikit.api;

public class UIKitOptions {

    public int messageLeftBackground;

    public int messageRightBackground;
}
