/*
 * Callback contract for taps in list adapters, where ITEM_TAG0 to ITEM_TAG6 tell which sub-view a
 * tag callback refers to.
 */
package com.talveto.app.ui.adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IOnListClickListener {
    int ITEM_TAG0 = 0;
    int ITEM_TAG1 = 1;
    int ITEM_TAG2 = 2;
    int ITEM_TAG3 = 3;
    int ITEM_TAG4 = 4;
    int ITEM_TAG5 = 5;
    int ITEM_TAG6 = 6;

    /**
     * Lint checks that ints annotated with ItemView are one of the seven tags; source retention
     * keeps the annotation out of class files.
     */
    @IntDef({ITEM_TAG0, ITEM_TAG1, ITEM_TAG2, ITEM_TAG3, ITEM_TAG4, ITEM_TAG5, ITEM_TAG6})
    @Retention(RetentionPolicy.SOURCE)
    @interface ItemView {
    }

    void onItemClick(Object obj);

    void onItemClick(int position);

    void onTagClick(int position, int type);

    void onTagClick(int position, int type, int view);
}
