/*
 * Lists companies in a RecyclerView for selection, each row bound from a CompanySimpleInfoBean.
 * The first row shows the headquarters value, and every later row shows the bean's non-null simple
 * name. Binding tags each row with its position and wires one shared listener, which forwards the
 * tap to the OnListClickListener.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.CompanySimpleInfoBean;

import java.util.List;

public class SelectCompanyAdapter extends RecyclerView.Adapter {

    private List<CompanySimpleInfoBean> mList;
    private LayoutInflater mInflater;
    private OnListClickListener mListClick;
    /**
     * Views with id iv_right are reported as onTagClick(0, position) and any other view as
     * onItemClick(position). Here only the row root gets the listener, so row taps arrive as item
     * clicks.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListClick != null) {
                int position = (int) v.getTag();
                if (v.getId() == R.id.iv_right) {
                    mListClick.onTagClick(0, position);
                } else {
                    mListClick.onItemClick(position);
                }
            }
        }
    };

    public SelectCompanyAdapter(Context context, List<CompanySimpleInfoBean> list) {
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

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        CompanySimpleInfoBean bean = mList.get(position);
        // Position 0 shows getHeadquarters() instead of the simple name, so the caller keeps the
        // headquarters entry first in the list.
        if (position == 0) {
            holder.tvName.setText(bean.getHeadquarters());
        } else {
            holder.tvName.setText(bean.getNotNullSimpleName());
        }

        // The tag is refreshed on each bind, so a recycled row reports its current position.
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
        private ImageView ivRight;

        private ListViewHolder(View view) {
            super(view);
            itemView = view;
            tvName = itemView.findViewById(R.id.tv_name);
            ivRight = itemView.findViewById(R.id.iv_right);
        }
    }
}
