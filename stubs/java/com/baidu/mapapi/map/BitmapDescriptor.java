// Stand-in for BitmapDescriptor of the Baidu map SDK (com.baidu.mapapi.map), not served here: a drawable
// resource, decoded when the map first draws it.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {

    private final int mResId;
    private Bitmap mBitmap;
    private boolean mRecycled;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    /** Null once recycled, or when the resource is no bitmap. */
    Bitmap getBitmap(Resources resources) {
        if (mBitmap == null && !mRecycled) {
            mBitmap = BitmapFactory.decodeResource(resources, mResId);
        }
        return mBitmap;
    }

    public void recycle() {
        mRecycled = true;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
