/*
 * Fills one column of text cells in a RecyclerView with at least mMaxCount rows. Positions past
 * the end of the list show as blank cells, so a column with fewer items lines up with the longest
 * one. The list is shared with the caller and grows as those blank rows are bound.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

import java.util.List;

public class VipChildTypeListAdapter extends RecyclerView.Adapter<VipChildTypeListAdapter.VipChildTypeListViewHolder> {

    private Context mContext;
    private List<String> mList;
    private int mMaxCount;

    public VipChildTypeListAdapter(Context context, List<String> list, int maxCount) {
        mContext = context;
        mList = list;
        mMaxCount = maxCount;
    }

    @NonNull
    @Override
    public VipChildTypeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_child_type_list, parent, false);
        return new VipChildTypeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipChildTypeListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // With 2 strings and mMaxCount 5 the count is 5; with 7 strings and mMaxCount 5 it is 7.
        return Math.max(mMaxCount, mList.size());
    }

    public class VipChildTypeListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvText;

        public VipChildTypeListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
        }

        public void bindView(int position) {
            // Positions inside the list show their string, with a null or empty entry shown as
            // empty text; positions past the end are padding rows.
            if (position < mList.size()) {
                String text = mList.get(position);
                tvText.setText(TextUtils.isEmpty(text) ? "" : text);
            } else {
                // Appending keeps the list size in step as padding rows are bound in order; for 2
                // strings and mMaxCount 5, binding rows 2, 3 and 4 grows the list to 5 entries.
                mList.add("");
                tvText.setText("");
            }
        }

    }

}
