/*
 * Lists filter option strings, one text row each, and reports the tapped row's position to an
 * OnListClickListener. Each row carries its position as a view tag, which the single shared click
 * listener reads back.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

import java.util.List;

/**
 * 筛选条件列表的适配器
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private Context mContext;
    private List<String> mList;
    private OnListClickListener mListClick;
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mListClick is used without a null check, so setListClick must be called before rows
            // can be clicked.
            int positon = (int) v.getTag();
            mListClick.onItemClick(positon);
        }
    };

    public FilterAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(OnListClickListener mListClick) {
        this.mListClick = mListClick;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFilter;

        public FilterViewHolder(View itemView) {
            super(itemView);
            // The filter text goes into the view with id tv_distance in item_filter.
            tvFilter = (TextView) itemView.findViewById(R.id.tv_distance);
        }

        public void bindView(int position) {
            String filter = mList.get(position);
            // A null or empty filter string is shown as blank.
            tvFilter.setText(TextUtils.isEmpty(filter) ? "" : filter);
            // The tag is refreshed on every bind so that a recycled row reports its new position.
            itemView.setTag(position);
            itemView.setOnClickListener(mClick);
        }
    }
}
