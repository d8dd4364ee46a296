package com.talveto.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 展开全部行、自身不滚动的 ListView，同 CustomListView
 */
public class NoScrollListView extends CustomListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
