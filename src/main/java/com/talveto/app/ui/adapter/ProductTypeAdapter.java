/*
 * Shows product types as selectable text rows and reports taps by row index. Each row's TextView
 * gets the item's name, the bean's selected state and its position as a tag. One shared click
 * listener reads that tag back and passes it to the registered OnListClickListener.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductTypeBean;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept by reference, so callers that change it must notify the adapter themselves.
     */
    private List<ProductTypeBean> mList;
    private LayoutInflater mInflater;

    private OnListClickListener mListClick;

    public ProductTypeAdapter(Context context, List<ProductTypeBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_product_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        ProductTypeBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvName.setSelected(bean.isSelected());
        // The tag is the position at bind time; the shared listener casts it back to an int.
        holder.tvName.setTag(position);
        holder.tvName.setOnClickListener(mClick);
    }

    public void setListClick(OnListClickListener listener) {
        this.mListClick = listener;
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before setListClick is called, or after it is given null, are ignored.
            if (null != mListClick) {
                int tag = (int) v.getTag();
                mListClick.onItemClick(tag);
            }
        }
    };

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        private ListViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout root must itself be a TextView, since the whole item view is cast to
            // one.
            tvName = (TextView) itemView;
        }
    }
}
