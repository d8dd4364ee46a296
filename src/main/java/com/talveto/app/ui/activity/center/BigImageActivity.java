package com.talveto.app.ui.activity.center;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 查看大图：图片无标题时的 CaseBigImageActivity。
 * Not an activity of its own: show() opens CaseBigImageActivity with an empty title per image,
 * so paging, the indicator and saving behave the same and the title line stays blank.
 */
public class BigImageActivity {

    public static void show(Activity activity, ArrayList<String> images, int currentPosition) {
        int size = images == null ? 0 : images.size();
        // There is one empty title per image, so the titles list is always as long as the images
        // list. A null images list gives an empty titles list.
        ArrayList<String> titles = new ArrayList<>(Collections.nCopies(size, ""));
        CaseBigImageActivity.show(activity, images, titles, currentPosition);
    }
}
