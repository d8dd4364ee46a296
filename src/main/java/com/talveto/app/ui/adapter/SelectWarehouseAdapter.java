/*
 * Shows warehouses in a RecyclerView, one row per entry with its name and product count, and
 * reports row taps by position. Each bind fills the row from the list, stores the position as the
 * row's tag and sets one shared click listener on the row. That listener reads the tag back and
 * forwards it to the OnListClickListener supplied through setListClick.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.WarehouseBean;

import java.util.List;

/**
 * A list adapter for select warehouse
 *
 */
public class SelectWarehouseAdapter extends RecyclerView.Adapter {

    private List<WarehouseBean> mList;
    private LayoutInflater mInflater;

    private OnListClickListener mListClick;

    /**
     * One listener instance serves every row; taps are ignored until setListClick supplies a
     * target.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mListClick) {
                int position = (int) v.getTag();
                mListClick.onItemClick(position);
            }
        }
    };

    public SelectWarehouseAdapter(Context context, List<WarehouseBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_select_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder item, int position) {
        WarehouseBean bean = mList.get(position);
        item.tvName.setText(bean.getWhName());
        // The count is joined to a fixed text suffix, so a count of 3 shows as 3 followed by that
        // label.
        item.tvNumber.setText(bean.getProcount() + "个产品");
        // Set on every bind because a recycled view can show a different position each time;
        // mClick relies on this tag holding the current index.
        item.itemView.setTag(position);
        item.itemView.setOnClickListener(mClick);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvName;
        private TextView tvNumber;

        private ListViewHolder(View view) {
            super(view);
            itemView = view;

            tvName = view.findViewById(R.id.tv_name);
            tvNumber = view.findViewById(R.id.tv_number);
        }
    }
}
