/*
 * Shows company search results in a RecyclerView, one row per SearchCompanyBean with the company
 * name and a select button. Binding stores each row's position as the tag of that button and
 * attaches one shared click listener. That listener reads the tag back and passes the position to
 * the OnListClickListener set through setListClick. The list is kept by reference, not copied, so
 * the caller changes it and then notifies the adapter.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.SearchCompanyBean;

import java.util.List;

public class SearchCompanyAdapter extends RecyclerView.Adapter {

    private List<SearchCompanyBean> mList;
    private LayoutInflater mInflater;
    private OnListClickListener mListClick;
    /**
     * Shared by all rows. Clicks are ignored until setListClick has been called, and the position
     * reported is the one stored at the row's last bind.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListClick != null) {
                int position = (int) v.getTag();
                mListClick.onItemClick(position);
            }
        }
    };

    public SearchCompanyAdapter(Context context, List<SearchCompanyBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_search_company, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ListViewHolder) holder, position);
    }

    private void bindItem(ListViewHolder holder, int position) {
        SearchCompanyBean bean = mList.get(position);
        holder.tvName.setText(bean.getCompanyName());
        // Only the select button gets the tag and listener here, so the position reaches the
        // callback only through that button.
        holder.tvSelect.setTag(position);
        holder.tvSelect.setOnClickListener(mClick);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvSelect;

        private ListViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvSelect = view.findViewById(R.id.tv_select);
        }
    }
}
