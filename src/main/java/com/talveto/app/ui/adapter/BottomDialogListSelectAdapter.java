/*
 * Shows a list of strings as tappable rows. A tap passes the row's position to the listener set
 * through setListClick.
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

public class BottomDialogListSelectAdapter extends RecyclerView.Adapter<BottomDialogListSelectAdapter.BottomDialogListSelectViewHolder> {

    private Context mContext;
    private List<String> mList;
    private OnListClickListener mListClick;

    public BottomDialogListSelectAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    @NonNull
    @Override
    public BottomDialogListSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottomDialogListSelectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bottom_dialog_list_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BottomDialogListSelectViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size, with no header or footer rows.
        return mList.size();
    }

    public class BottomDialogListSelectViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        /**
         * Shared by every bind of this holder. It calls the listener without a null check, so
         * setListClick must be called before the first tap.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the Integer tag that bindView stored on the item view.
                int position = (int) v.getTag();
                mListClick.onItemClick(position);
            }
        };

        public BottomDialogListSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void bindView(int position) {
            String title = mList.get(position);
            // Null or empty entries are shown as blank rows.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            tvTitle.setText(title);
            // The tag and listener are reset on every bind, so a recycled view reports its current
            // position.
            itemView.setTag(position);
            itemView.setOnClickListener(mClick);
        }
    }
}
