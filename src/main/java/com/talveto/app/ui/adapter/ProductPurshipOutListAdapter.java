/*
 * Lists outbound stock records. Each row shows the record time, the sale type, and a summary of
 * product count, total quantity and total price. Two independent bean checks choose the optional
 * rows: isHSBSale swaps the explain and operator rows for a buyer line, and isPurshipOutSale shows
 * a buyer-object row. Tapping a row hands its bean to the Listener, except when FastClick reports
 * a rapid repeat.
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
 * 货品出库内容列表
 */

public class ProductPurshipOutListAdapter extends RecyclerView.Adapter<ProductPurshipOutListAdapter.ProductPurshipOutViewHolder> {

    private Context mContext;

    /**
     * Held by reference; the caller must notify the adapter after changing it.
     */
    private List<ProductStockBean> mList;

    public ProductPurshipOutListAdapter(Context context, List<ProductStockBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ProductPurshipOutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductPurshipOutViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_purship_out_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductPurshipOutViewHolder holder, int position) {
        holder.bindView(position);
    }

    public class ProductPurshipOutViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvSaleType;
        private LinearLayout llExplain;
        private TextView tvExplain;
        private TextView tvProductMsg;
        private LinearLayout llRealname;
        private TextView tvRealname;
        private LinearLayout llBuyer;
        private TextView tvBuyer;
        private LinearLayout llBuyerObject;
        private TextView tvBuyerObject;

        public ProductPurshipOutViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvSaleType = itemView.findViewById(R.id.tv_sale_type);
            llExplain = itemView.findViewById(R.id.ll_explain);
            tvExplain = itemView.findViewById(R.id.tv_explain);
            tvProductMsg = itemView.findViewById(R.id.tv_product_msg);
            llRealname = itemView.findViewById(R.id.ll_realname);
            tvRealname = itemView.findViewById(R.id.tv_realname);
            llBuyer = itemView.findViewById(R.id.ll_buyer);
            tvBuyer = itemView.findViewById(R.id.tv_buyer);

            llBuyerObject = itemView.findViewById(R.id.ll_buyer_object);
            tvBuyerObject = itemView.findViewById(R.id.tv_buyer_object);
        }

        public void bindView(int position) {
            // Final so the click listener created below can capture this row's bean.
            final ProductStockBean productStockBean = mList.get(position);
            String date = productStockBean.getRecordTime();
            String explain = productStockBean.getExplain();
            String realname = productStockBean.getRealname();
            tvDate.setText(date);
            tvSaleType.setText(productStockBean.getSaleType());
            // For an HSB sale the explain and operator rows are hidden and cleared. The buyer line
            // is the object and order mobile joined by a full-width comma, e.g. object "A" with
            // mobile "123" gives "A，123". Otherwise the buyer row is hidden and its text cleared,
            // so recycled holders never keep stale values.
            if (productStockBean.isHSBSale()) {
                llExplain.setVisibility(View.GONE);
                llRealname.setVisibility(View.GONE);
                llBuyer.setVisibility(View.VISIBLE);
                tvExplain.setText("");
                tvRealname.setText("");
                String buyer = productStockBean.getObject() + "，" + productStockBean.getPf_orderMobile();
                tvBuyer.setText(buyer);
            } else {
                llExplain.setVisibility(View.VISIBLE);
                llRealname.setVisibility(View.VISIBLE);
                llBuyer.setVisibility(View.GONE);
                tvExplain.setText(explain);
                tvRealname.setText(realname);
                tvBuyer.setText("");
            }

            // Checked independently of isHSBSale, so the object can appear both in the buyer line
            // and in this row. The text is cleared when the row is hidden.
            if (productStockBean.isPurshipOutSale()) {
                llBuyerObject.setVisibility(View.VISIBLE);
                tvBuyerObject.setText(productStockBean.getObject());
            } else {
                llBuyerObject.setVisibility(View.GONE);
                tvBuyerObject.setText("");
            }

            String totalPrice = productStockBean.getTotalPrice();
            // A null or empty total is shown as "0".
            totalPrice = TextUtils.isEmpty(totalPrice) ? "0" : totalPrice;
            tvProductMsg.setText("出库" + productStockBean.getProductCount() + "个产品，出库总数量为：" + productStockBean.getQuantityCount() + "，合计：" + totalPrice + "元");

            // Replaced on every bind, so the callback receives the bean currently bound to this
            // holder.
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
        void didSelectItem(ProductStockBean stockBean);
    }
}
