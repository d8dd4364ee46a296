/*
 * Lists inbound stock records. Each row shows the record time, a supplier or sale-type line,
 * optional explain and operator rows, and a summary of product count, total quantity and total
 * price. Tapping a row hands its bean to the Listener, except when FastClick reports a rapid
 * repeat.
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
import com.talveto.app.bean.ProductStockBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

/**
 * 货品入库内容列表
 */

public class ProductPurshipInListAdapter extends RecyclerView.Adapter<ProductPurshipInListAdapter.ProductPurshipInViewHolder> {

    private Context mContext;

    /**
     * Held by reference; the caller must notify the adapter after changing it.
     */
    private List<ProductStockBean> mList;

    public ProductPurshipInListAdapter(Context context, List<ProductStockBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ProductPurshipInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductPurshipInViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_purship_in_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductPurshipInViewHolder holder, int position) {
        holder.bindView(position);
    }

    public class ProductPurshipInViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvProductSupplier;
        private LinearLayout llExplain;
        private TextView tvExplain;
        private TextView tvProductMsg;
        private LinearLayout llRealname;
        private TextView tvRealname;

        public ProductPurshipInViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvProductSupplier = itemView.findViewById(R.id.tv_product_supplier);
            llExplain = itemView.findViewById(R.id.ll_explain);
            tvExplain = itemView.findViewById(R.id.tv_explain);
            tvProductMsg = itemView.findViewById(R.id.tv_product_msg);
            llRealname = itemView.findViewById(R.id.ll_realname);
            tvRealname = itemView.findViewById(R.id.tv_realname);
        }

        public void bindView(int position) {
            // Final so the click listener created below can capture this row's bean.
            final ProductStockBean productStockBean = mList.get(position);
            String date = productStockBean.getRecordTime();
            String explain = productStockBean.getExplain();
            String realname = productStockBean.getRealname();
            tvDate.setText(date);
            // For delivery type "7" the supplier slot shows the sale type and the explain and
            // operator rows are hidden. Their texts are cleared so a recycled holder shows nothing
            // stale. A null delivery type falls to the else branch, since equalsIgnoreCase(null)
            // is false.
            if ("7".equalsIgnoreCase(productStockBean.getDeliveryType())) {
                tvProductSupplier.setText(productStockBean.getSaleType());
                llExplain.setVisibility(View.GONE);
                llRealname.setVisibility(View.GONE);
                tvExplain.setText("");
                tvRealname.setText("");
            } else {
                tvProductSupplier.setText(productStockBean.getObject());
                llExplain.setVisibility(View.VISIBLE);
                llRealname.setVisibility(View.VISIBLE);
                tvExplain.setText(explain);
                tvRealname.setText(realname);
            }

            String totalPrice = productStockBean.getTotalPrice();
            // A null or empty total is shown as "0", so the summary never ends in an empty amount.
            totalPrice = TextUtils.isEmpty(totalPrice) ? "0" : totalPrice;

            tvProductMsg.setText("入库" + productStockBean.getProductCount() + "个产品，入库总数量为：" + productStockBean.getQuantityCount() + "，合计：" + totalPrice + "元");

            // A new click listener is set on every bind, replacing the previous one. The callback
            // therefore always receives the bean bound at that time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that FastClick reports as too quick a repeat is ignored entirely.
                    if (FastClick.isFastClick()) {
                        return;
                    }

                    if (null != mListener) {
                        mListener.didSelectItem(productStockBean);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Optional; with no listener set, taps do nothing.
     */
    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        /**
         * Receives the tapped row's own bean object, not a copy.
         */
        void didSelectItem(ProductStockBean stockBean);
    }
}
