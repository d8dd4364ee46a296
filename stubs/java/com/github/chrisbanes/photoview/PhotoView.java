// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView), not served here: the 2.x
// name over the served PhotoView 1.2.4 (uk.co.senab.photoview), with 2.x-style click delivery.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1.x's attacher takes every touch, so a plain click listener would never fire; a tap is
     * passed on to it through the view-tap listener instead, as 2.x does.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        setOnViewTapListener(l == null ? null : (view, x, y) -> l.onClick(view));
    }
}
