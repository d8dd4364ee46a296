/*
 * Displays a list of plain strings, one per row, and forwards row taps as positions to an optional
 * OnListClickListener. Binding writes the position into the row's tag and attaches one shared
 * listener. That listener reads the tag back and does nothing while no click callback is set.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

import java.util.List;

public class ListSelectAdapter extends RecyclerView.Adapter {

    private List<String> mList;
    private LayoutInflater mInflater;

    private OnListClickListener mListClick;

    /**
     * 给RecyclerView设置点击回调接口
     */
    public void setListClick(OnListClickListener _listClick) {
        this.mListClick = _listClick;
    }

    /**
     * RecyclerView列表点击回调接口
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListClick != null) {
                int pos = (int) v.getTag();
                mListClick.onItemClick(pos);
            }
        }
    };

    public ListSelectAdapter(Context context, List<String> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 获取条目类型
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_list_select, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    /**
     * 处理没有头部的条目
     */
    private void bindNoHeadItem(ListViewHolder holder, int position) {
        String area = mList.get(position);
        holder.tvName.setText(area);

        // Resetting the tag on every bind keeps a recycled row reporting its current position to
        // the click listener.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mClick);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view passed to the superclass constructor and shadows its itemView field.
         */
        private View itemView;
        private TextView tvName;

        private ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
