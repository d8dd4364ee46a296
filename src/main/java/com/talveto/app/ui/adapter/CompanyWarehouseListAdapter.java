/*
 * Shows CompanySimpleInfoBean entries as RecyclerView rows with a numbered company name, a short
 * name, a product count and an optional warehouse line, and lets entries be reordered. Binding
 * stores each row's position as a tag on both the whole row and the warehouse line. One shared
 * click listener tells the two apart by view id and forwards either an item click or a tag click
 * to the OnListClickListener. moveItem swaps two entries in the caller's list and animates the
 * move.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.CompanySimpleInfoBean;

import java.util.Collections;
import java.util.List;

public class CompanyWarehouseListAdapter extends RecyclerView.Adapter {

    private List<CompanySimpleInfoBean> mList;
    private LayoutInflater mInflater;

    private OnListClickListener mListClick;

    public CompanyWarehouseListAdapter(Context context, List<CompanySimpleInfoBean> list) {
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_company_warehouse_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        CompanySimpleInfoBean bean = mList.get(position);
        // Numbering is offset by two from the index, so position 0 reads "2、" followed by the
        // company name.
        holder.tvCompanyName.setText(position + 2 + "、" + bean.getCompanyName());
        holder.tvShortName.setText("简称：" + bean.getSimpleName());
        holder.tvProductCount.setText("产品数量：" + bean.getProcount());
        String warehouse = bean.getWhName();
        // A null or empty warehouse name hides the whole warehouse line with GONE, so it takes no
        // space; visibility is set in both branches because rows are recycled.
        if (!TextUtils.isEmpty(warehouse)) {
            holder.llWarehouse.setVisibility(View.VISIBLE);
            holder.tvWarehouse.setText("仓库：" + warehouse);
        } else {
            holder.llWarehouse.setVisibility(View.GONE);
        }
        holder.llWarehouse.setTag(position);
        holder.llWarehouse.setOnClickListener(mClick);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListClick != null) {
                // The clickable warehouse line receives its own tap, so a tap there reports
                // onTagClick with type 0 instead of onItemClick for the row.
                if (view.getId() == R.id.ll_warehouse) {
                    int position = (Integer) view.getTag();
                    mListClick.onTagClick(0, position);
                } else {
                    int position = (Integer) view.getTag();
                    mListClick.onItemClick(position);
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Swaps the entries in the backing list before notifying, so rebound rows read the new
        // order; for example, moveItem(1, 2) exchanges the second and third entries.
        Collections.swap(mList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvCompanyName;
        private TextView tvShortName;
        private TextView tvProductCount;
        private LinearLayout llWarehouse;
        private TextView tvWarehouse;

        private ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvCompanyName = itemView.findViewById(R.id.tv_company_name);
            tvShortName = itemView.findViewById(R.id.tv_short_name);
            tvProductCount = itemView.findViewById(R.id.tv_product_count);
            llWarehouse = itemView.findViewById(R.id.ll_warehouse);
            tvWarehouse = itemView.findViewById(R.id.tv_warehouse);
        }
    }

}
