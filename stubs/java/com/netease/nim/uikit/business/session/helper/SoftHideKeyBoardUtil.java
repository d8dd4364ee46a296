// Stand-in for SoftHideKeyBoardUtil of the app's modified NetEase IM UI kit
// (com.netease.nim.uikit.business.session.helper), not served here: keeps an activity's content above
// the soft keyboard where the window does not resize for it (full screen or translucent bars), by
// shrinking the content view to the visible part of the window while the keyboard is up.
package com.netease.nim.uikit.business.session.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class SoftHideKeyBoardUtil {

    private final View mContent;
    private final View mChild;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mChild = ((ViewGroup) mContent).getChildAt(0);
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChildOfContent);
    }

    private void resizeChildOfContent() {
        Rect visible = new Rect();
        mChild.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        mContent.getLocationInWindow(location);
        int usableHeight = visible.bottom - location[1];
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeight;
        int fullHeight = mChild.getRootView().getHeight() - location[1];
        ViewGroup.LayoutParams params = mChild.getLayoutParams();
        // A keyboard covers more than a quarter of the window; anything smaller is a bar coming and going.
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        mChild.requestLayout();
    }
}
