/*
 * Lists company types in a RecyclerView; each row shows a CompanyTypeBean's name and a select icon
 * whose selected state mirrors bean.isSelect(). A tap on a row reports onTagClick(0, position) to
 * the OnListClickListener. The adapter never changes the selection itself, so the caller updates
 * the beans and notifies the adapter to redraw the icons.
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
import com.talveto.app.bean.CompanyTypeBean;

import java.util.List;

public class SecendCompanyTypeAdapter extends RecyclerView.Adapter {

    private List<CompanyTypeBean> mList;
    private LayoutInflater mInflater;
    private OnListClickListener mListClick;
    /**
     * Ignores taps until setListClick has been called. The position comes from the row tag written
     * in bindNoHeadItem.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListClick != null) {
                int position = (int) v.getTag();
                mListClick.onTagClick(0, position);
            }
        }
    };

    public SecendCompanyTypeAdapter(Context context, List<CompanyTypeBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_secend_company_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        CompanyTypeBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        // The selected state is reassigned on every bind, because a recycled holder keeps the
        // state of the row it last showed.
        holder.ivSelect.setSelected(bean.isSelect());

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
        /**
         * Holds the row root for click handling. It shadows RecyclerView.ViewHolder's own itemView
         * field but refers to the same view that was passed to super.
         */
        private View itemView;
        private TextView tvName;
        private ImageView ivSelect;

        private ListViewHolder(View view) {
            super(view);
            itemView = view;
            tvName = itemView.findViewById(R.id.tv_name);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }
}
