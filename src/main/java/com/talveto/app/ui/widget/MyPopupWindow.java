package com.talveto.app.ui.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹窗。
 * From Android 7.0 on, showAsDropDown with a MATCH_PARENT height covers the whole screen,
 * anchor included. Here such a popup is instead given the height from the anchor's bottom edge to
 * the bottom of the screen, so it opens below the anchor.
 */
public class MyPopupWindow extends PopupWindow {

    private boolean mMatchParentHeight;

    public MyPopupWindow(View contentView) {
        super(contentView);
    }

    @Override
    public void setHeight(int height) {
        mMatchParentHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
        super.setHeight(height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (mMatchParentHeight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            super.setHeight(screenHeight - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
