// Stand-in for Matisse (com.zhihu.matisse.internal.entity.SelectionSpec), not served here: the
// settings of the current pick, set by SelectionCreator and read by the stand-in MatisseActivity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int maxSelectable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int orientation;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public int themeId;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    /** Starts a new pick with the defaults. */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = null;
        INSTANCE.maxSelectable = 1;
        INSTANCE.capture = false;
        INSTANCE.captureStrategy = null;
        INSTANCE.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        INSTANCE.thumbnailScale = 0.5f;
        INSTANCE.imageEngine = null;
        INSTANCE.themeId = 0;
        return INSTANCE;
    }
}
