// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter.widget.StickyHeaderLayout),
// not served here: a FrameLayout around a RecyclerView with a GroupedRecyclerViewAdapter that pins
// the header of the topmost group above the list (pushed up by the next group's header), bound and
// clickable through the adapter like the header row itself.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * The stub keeps a single header holder, created as TYPE_HEADER, and rebinds it whenever the top
 * group changes. The library's layout can also turn pinning off through setSticky, which the stub
 * lacks.
 */
public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView mRecyclerView;
    /** Holds the pinned header; added after the list so it is drawn over it. */
    private FrameLayout mStickyLayout;
    private BaseViewHolder mStickyHolder;
    private int mStickyGroup = -1;
    private GroupedRecyclerViewAdapter mObservedAdapter;
    private boolean mDataChanged;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            post(StickyHeaderLayout.this::updateSticky);
        }
    };

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RecyclerView && mRecyclerView == null) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    updateSticky();
                }
            });
            mStickyLayout = new FrameLayout(getContext());
            super.addView(mStickyLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateSticky() {
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof GroupedRecyclerViewAdapter)) {
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) mRecyclerView.getAdapter();
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            }
            adapter.registerAdapterDataObserver(mObserver);
            mObservedAdapter = adapter;
            mDataChanged = true;
        }

        View first = mRecyclerView.getChildCount() > 0 ? mRecyclerView.getChildAt(0) : null;
        int position = first == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(first);
        int group = position == RecyclerView.NO_POSITION ? -1 : adapter.getGroupPositionForPosition(position);
        int headerPosition = group < 0 ? -1 : adapter.getPositionForGroupHeader(group);
        if (headerPosition < 0) {
            mStickyLayout.setVisibility(View.INVISIBLE);
            mStickyGroup = -1;
            return;
        }
        if (mStickyHolder == null) {
            mStickyHolder = adapter.onCreateViewHolder(mStickyLayout, GroupedRecyclerViewAdapter.TYPE_HEADER);
            mStickyLayout.addView(mStickyHolder.itemView);
        }
        if (group != mStickyGroup || mDataChanged) {
            adapter.onBindViewHolder(mStickyHolder, headerPosition);
            mStickyGroup = group;
            mDataChanged = false;
        }
        mStickyLayout.setVisibility(View.VISIBLE);

        // The next group's header pushes the pinned one up as it reaches it.
        float offset = 0;
        int nextHeader = adapter.getPositionForGroupHeader(group + 1);
        RecyclerView.ViewHolder next = nextHeader < 0 ? null : mRecyclerView.findViewHolderForAdapterPosition(nextHeader);
        if (next != null && next.itemView.getTop() < mStickyLayout.getHeight()) {
            offset = next.itemView.getTop() - mStickyLayout.getHeight();
        }
        mStickyLayout.setTranslationY(offset);
    }
}
