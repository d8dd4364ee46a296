package com.talveto.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.utils.DisplayUtil;

/**
 * 纯色分割线：纵向列表画在每项下方；网格（GridLayoutManager）另在列之间画竖线，最后一列右侧不画。
 * The height is in dp and never drawn thinner than 1px. Callers that pass RecyclerView.VERTICAL
 * (= 1) as the height get a 1dp line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /** 每项下方都画 */
    private static final int TYPE_ALL = 1;
    /** 只画在两项之间，最后一项下方不画 */
    private static final int TYPE_BETWEEN = 2;

    private final int mHeight;
    private final int mMarginLeft;
    private final int mMarginRight;
    private final int mType;
    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, float heightDp, @ColorRes int color) {
        this(context, heightDp, 0, 0, color, TYPE_ALL);
    }

    /**
     * @param marginLeft  左边距（dp），纵向列表有效
     * @param marginRight 右边距（dp），纵向列表有效
     * @param type        1：每项下方都画；2：最后一项下方不画
     */
    public DividerItemDecoration(Context context, float heightDp, int marginLeft, int marginRight,
                                 @ColorRes int color, int type) {
        mHeight = Math.max(1, DisplayUtil.dip2px(heightDp));
        mMarginLeft = DisplayUtil.dip2px(marginLeft);
        mMarginRight = DisplayUtil.dip2px(marginRight);
        mType = type;
        mPaint.setColor(ContextCompat.getColor(context, color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int column = position % spanCount;
        // Grid cells share the gaps between columns evenly, so every column keeps the same width:
        // each gap is mHeight wide, made of the right offset of one cell and the left offset of
        // the next. A list (one column) gets no side offsets.
        int left = column * mHeight / spanCount;
        int right = mHeight - (column + 1) * mHeight / spanCount;
        outRect.set(left, 0, right, hasBottomLine(position, parent, state) ? mHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            if (spanCount == 1) {
                if (hasBottomLine(position, parent, state)) {
                    c.drawRect(parent.getPaddingLeft() + mMarginLeft, top,
                            parent.getWidth() - parent.getPaddingRight() - mMarginRight, top + mHeight, mPaint);
                }
            } else {
                // Grid cells: the line under the cell runs on under the vertical line to its
                // right, so crossings are filled too.
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin;
                boolean lastColumn = (position % spanCount) == spanCount - 1;
                if (!lastColumn) {
                    c.drawRect(right, child.getTop() - params.topMargin, right + mHeight, top + mHeight, mPaint);
                }
                if (hasBottomLine(position, parent, state)) {
                    c.drawRect(left, top, lastColumn ? right : right + mHeight, top + mHeight, mPaint);
                }
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    /**
     * With type 2 the items of the last row get no line below; otherwise every item does.
     */
    private boolean hasBottomLine(int position, RecyclerView parent, RecyclerView.State state) {
        if (mType != TYPE_BETWEEN) {
            return true;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - 1 - ((itemCount - 1) % spanCount);
        return position < lastRowStart;
    }
}
