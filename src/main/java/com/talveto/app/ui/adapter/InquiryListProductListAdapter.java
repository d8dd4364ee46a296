/*
 * Shows a list of product-name strings, one text row each, for the horizontal strip in
 * InquiryListAdapter. The owning holder changes what is shown by refilling that same list and then
 * calling notifyDataSetChanged.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

import java.util.List;

public class InquiryListProductListAdapter extends RecyclerView.Adapter<InquiryListProductListAdapter.InquiryListProductListViewHolder> {
    private Context mContext;
    private List<String> mList;

    /**
     * Keeps the given list without copying it; getItemCount and bindView read it live.
     */
    public InquiryListProductListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public InquiryListProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InquiryListProductListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_lis_poduc_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InquiryListProductListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class InquiryListProductListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName;

        public InquiryListProductListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
        }

        public void bindView(int position) {
            String productName = mList.get(position);
            // A null or empty name is shown as empty text instead of being passed to setText as it
            // is.
            tvProductName.setText(TextUtils.isEmpty(productName) ? "" : productName);
        }
    }
}
