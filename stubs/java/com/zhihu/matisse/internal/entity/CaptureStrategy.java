// Stand-in for Matisse (com.zhihu.matisse.internal.entity.CaptureStrategy), not served here: where
// the stand-in picker's camera writes a photo, and the FileProvider authority that shares it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /** True: the shared Pictures directory; false: the app's own external Pictures directory. */
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
