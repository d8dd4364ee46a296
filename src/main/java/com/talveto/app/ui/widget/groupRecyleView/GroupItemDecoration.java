/*
 * Draws a Drawable divider below child rows of a GroupRecyclerAdapter, but only between two
 * consecutive children. hasDividerBelow holds the single rule, shared by getItemOffsets, which
 * reserves the space, and onDraw, which paints in it, so the two always agree. Until
 * setChildDivider gets a non-null drawable, no space is reserved and nothing is drawn.
 */
package com.talveto.app.ui.widget.groupRecyleView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表的分割线：只画在同一分组的两个子项之间，标题行前后和每组最后一个子项下方不画
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {

    private final GroupRecyclerAdapter mAdapter;
    private Drawable mChildDivider;

    public GroupItemDecoration(GroupRecyclerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 子项之间的分割线，高度取图片自身高度（没有时为1px）
     */
    public void setChildDivider(Drawable divider) {
        mChildDivider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: for rows title, child, child, title, only position 1 gets space below it.
        if (hasDividerBelow(position)) {
            outRect.set(0, 0, 0, getDividerHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mChildDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = getDividerHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDividerBelow(parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just below the item and its bottom margin and is shifted by
                // translationY, so it follows animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mChildDivider.setBounds(left, top, right, top + height);
                mChildDivider.draw(c);
            }
        }
    }

    /**
     * A child gets a line below it only when the next row is a child too, i.e. of the same group.
     */
    private boolean hasDividerBelow(int position) {
        // NO_POSITION is returned for views that no longer have an adapter position. The last row
        // never gets a line because no row follows it.
        if (mChildDivider == null || position == RecyclerView.NO_POSITION
                || position + 1 >= mAdapter.getItemCount()) {
            return false;
        }
        return mAdapter.getItemType(position) == GroupRecyclerAdapter.TYPE_CHILD
                && mAdapter.getItemType(position + 1) == GroupRecyclerAdapter.TYPE_CHILD;
    }

    private int getDividerHeight() {
        // A drawable with no intrinsic height reports -1, so this falls back to 1px.
        return Math.max(1, mChildDivider.getIntrinsicHeight());
    }
}
