package com.talveto.app.ui.widget.groupRecyleView;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 分组列表适配器：每组一行标题，后面跟该组的子项。
 * The adapter keeps the caller's group list. After changing that list in place, call update()
 * so the flat positions are worked out again and the list redraws.
 *
 * @param <G>   分组数据
 * @param <GVH> 标题行的 ViewHolder
 * @param <CVH> 子项的 ViewHolder
 */
public abstract class GroupRecyclerAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 标题行 */
    public static final int TYPE_GROUP = 1;
    /** 子项 */
    public static final int TYPE_CHILD = 2;

    private final List<G> mGroups;
    /**
     * For each flat position: its group in groupOf, and its index in that group in childOf, where
     * -1 marks the group's title row. For example groups with 2 and 1 children give
     * groupOf {0,0,0,1,1} and childOf {-1,0,1,-1,0}.
     */
    private int[] mGroupOf = new int[0];
    private int[] mChildOf = new int[0];
    private OnChildClickListener mOnChildClickListener;

    public GroupRecyclerAdapter(List<G> groups) {
        mGroups = groups;
        // This runs from the superclass constructor, so a subclass's getChildCount must not rely
        // on fields set in the subclass's own constructor.
        buildPositions();
    }

    protected abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    protected abstract CVH onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    protected abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    protected abstract int getChildCount(G group);

    public int getGroupCount() {
        // A null list counts as no groups, but getGroup then throws.
        return mGroups == null ? 0 : mGroups.size();
    }

    public G getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    /**
     * 分组数据变化后刷新列表
     */
    public void update() {
        buildPositions();
        // Redraws every row, with no item animations.
        notifyDataSetChanged();
    }

    /**
     * 该位置的类型：TYPE_GROUP 或 TYPE_CHILD
     */
    public int getItemType(int position) {
        // The position must be below getItemCount(); after the groups change without update(),
        // positions read stale arrays.
        return mChildOf[position] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    private void buildPositions() {
        int groupCount = getGroupCount();
        // The total is one title row per group plus all children, e.g. children 2 and 1 give 3 + 2
        // = 5.
        int total = 0;
        for (int g = 0; g < groupCount; g++) {
            total += 1 + getChildCount(mGroups.get(g));
        }
        mGroupOf = new int[total];
        mChildOf = new int[total];
        int position = 0;
        for (int g = 0; g < groupCount; g++) {
            mGroupOf[position] = g;
            mChildOf[position] = -1;
            position++;
            // getChildCount must return the same value in both passes, or the arrays are under- or
            // over-filled.
            int childCount = getChildCount(mGroups.get(g));
            for (int c = 0; c < childCount; c++) {
                mGroupOf[position] = g;
                mChildOf[position] = c;
                position++;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mGroupOf.length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_GROUP gets a child holder.
        if (viewType == TYPE_GROUP) {
            return onCreateGroupViewHolder(parent);
        }
        final CVH holder = onCreateChildViewHolder(parent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays right after rows move; taps during
                // removal give NO_POSITION and are ignored.
                int position = holder.getAdapterPosition();
                if (mOnChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The listener is read at tap time, so one set after the holders exist still
                    // applies.
                    mOnChildClickListener.onChildClick(v, mGroupOf[position], mChildOf[position]);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type decides which factory made the holder, so the casts hold.
        if (getItemType(position) == TYPE_GROUP) {
            onBindGroupViewHolder((GVH) holder, mGroupOf[position]);
        } else {
            onBindChildViewHolder((CVH) holder, mGroupOf[position], mChildOf[position]);
        }
    }
}
