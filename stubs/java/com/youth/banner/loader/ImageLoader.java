// Stand-in for Banner 1.x (com.youth.banner.loader.ImageLoader), not served here: how the stand-in
// Banner has each page's image loaded from the item the caller gave it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** path is the item from Banner.setImages at this page, whatever its type. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
