// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter.adapter), not served here:
// a RecyclerView.Adapter that lays groups out as rows (each group: its header if it has one, its
// children, its footer if it has one), inflating and binding each row through the subclass.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * The stub recounts groups through the subclass on every position lookup, so each lookup walks all
 * the groups before it. The library's adapter keeps a cached structure of its groups instead.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /** Re-reads the groups from the subclass and redraws every row. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += countOfGroup(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final int type = judgeType(position);
        final int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(v -> {
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onHeaderClick(this, holder, groupPosition);
                }
            });
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            // Footers take no clicks in this stub. The library passes footer clicks to an
            // OnFooterClickListener set on the adapter.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            final int childPosition = getChildPositionForPosition(groupPosition, position);
            holder.itemView.setOnClickListener(v -> {
                if (mOnChildClickListener != null) {
                    mOnChildClickListener.onChildClick(this, holder, groupPosition, childPosition);
                }
            });
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for an adapter position. */
    public int judgeType(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int end = start + countOfGroup(group);
            if (position < end) {
                if (hasHeader(group) && position == start) {
                    return TYPE_HEADER;
                }
                if (hasFooter(group) && position == end - 1) {
                    return TYPE_FOOTER;
                }
                return TYPE_CHILD;
            }
            start = end;
        }
        return TYPE_CHILD;
    }

    /** The group an adapter position falls in, or -1 past the end. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            start += countOfGroup(group);
            if (position < start) {
                return group;
            }
        }
        return -1;
    }

    /** The adapter position of a group's header, or -1 if the group has none or does not exist. */
    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || !hasHeader(groupPosition)) {
            return -1;
        }
        return countOfGroupsBefore(groupPosition);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    private int getChildPositionForPosition(int groupPosition, int position) {
        return position - countOfGroupsBefore(groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
    }

    private int countOfGroupsBefore(int groupPosition) {
        int count = 0;
        for (int group = 0; group < groupPosition; group++) {
            count += countOfGroup(group);
        }
        return count;
    }

    private int countOfGroup(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition)
                + (hasFooter(groupPosition) ? 1 : 0);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition,
                          int childPosition);
    }
}
