/*
 * Lists company type names from CompanyTypeBean, one per row, and reports the tapped row's
 * position to an optional OnListClickListener. bindNoHeadItem writes the name, stores the position
 * as the row's tag and attaches the shared mClick listener, which reads the tag back.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.CompanyTypeBean;

import java.util.List;

public class FirstCompanyTypeAdapter extends RecyclerView.Adapter {
    private List<CompanyTypeBean> mList;
    private LayoutInflater mInflater;
    private OnListClickListener mListClick;
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null check lets rows be tapped before setListClick is called, and such taps do
            // nothing.
            if (mListClick != null) {
                int positon = (int) v.getTag();
                mListClick.onItemClick(positon);
            }
        }
    };

    public FirstCompanyTypeAdapter(Context context, List<CompanyTypeBean> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_first_company_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ListViewHolder.
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        CompanyTypeBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        // The tag is reset on every bind so that a recycled row reports its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mClick);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListClick(OnListClickListener mListClick) {
        this.mListClick = mListClick;
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        /**
         * This private field hides RecyclerView.ViewHolder's public itemView and holds the same
         * view, assigned in the constructor.
         */
        private View itemView;

        private ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
