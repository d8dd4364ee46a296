/*
 * Lists addresses by name in a RecyclerView so one can be picked. Binding tags each row with its
 * position and attaches one shared listener. Once setListClick has supplied an
 * OnListClickListener, that listener reports onItemClick(position) to it. The AddressBean list is
 * used as passed in, so the caller must follow any change to it with a notify call.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AddressBean;

import java.util.List;

public class SelectAddressAdapter extends RecyclerView.Adapter {

    private List<AddressBean> mList;
    private LayoutInflater mInflater;
    private OnListClickListener mListClick;
    /**
     * Clicks before setListClick are dropped. The reported position is the one tagged at the row's
     * last bind.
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

    public SelectAddressAdapter(Context context, List<AddressBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_select_address, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        AddressBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());

        // Tag and listener are set on every bind, so a recycled row reports its new position, not
        // the one it had before.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mClick);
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

        private ListViewHolder(View view) {
            super(view);
            itemView = view;
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
