/*
 * Reserves a thin strip before each RecyclerView item and paints it in one color. The strip sits
 * above items in a vertical list and to the left of them in a horizontal one. getItemOffsets makes
 * the room and onDraw fills it; both use the same orientation and mSize, so the painted rect
 * matches the reserved space.
 */
package com.talveto.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.utils.DisplayUtil;

/**
 * 画在每项上方（横向列表为左侧）的分割线，包括第一项，线宽0.5dp（至少1px）。
 */
public class TopDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final Paint mPaint = new Paint();

    /**
     * @param orientation RecyclerView.VERTICAL 或 RecyclerView.HORIZONTAL，与列表方向一致
     */
    public TopDividerItemDecoration(Context context, int orientation, @ColorRes int color) {
        mOrientation = orientation;
        // Converts 0.5dp to px with rounding and keeps at least 1px; for example density 3 gives
        // 2, and density 0.75 gives 0, which becomes 1.
        mSize = Math.max(1, DisplayUtil.dip2px(0.5f));
        mPaint.setColor(ContextCompat.getColor(context, color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Any orientation value other than VERTICAL is treated as horizontal.
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, mSize, 0, 0);
        } else {
            outRect.set(mSize, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.VERTICAL) {
                // The line ends at the item's top edge minus its top margin and follows
                // translationY, so it moves with animated items.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                // The line spans the list's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), bottom - mSize,
                        parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
            } else {
                int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                c.drawRect(right - mSize, parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
