/*
 * Lists the products of one order detail in a RecyclerView. Each row loads the product image
 * through ImageLoaderFactory, with a placeholder for loading and error. It then shows the name,
 * the unit price (with "/unit" when a unit is present), the quantity and the line total, each
 * price prefixed with the yen entity parsed by Html.fromHtml. Row clicks go to an optional
 * Listener set through setmListener, after a FastClick throttle check.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.MiniOrderDetailInfo;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class MiniOrderProductListAdapter extends RecyclerView.Adapter<MiniOrderProductListAdapter.BaseViewHolder> {
    private Context mContext;
    private List<MiniOrderDetailInfo.ProductsBean> mList;
    private Listener mListener;

    /**
     * The click handler reads mListener only when a click happens, so a listener set after rows
     * are bound still receives their clicks.
     */
    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public MiniOrderProductListAdapter(Context context, List<MiniOrderDetailInfo.ProductsBean> Lists) {
        this.mContext = context;
        this.mList = Lists;
    }

    @Override
    public MiniOrderProductListAdapter.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MiniOrderProductListAdapter.BaseViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_mini_order_product_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MiniOrderProductListAdapter.BaseViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null product list; there is no null guard here.
        return mList.size();
    }

    /**
     * Non-static inner class so it can read the adapter's mList, mContext and mListener directly.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductImg;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductCount;
        private TextView tvTotalPrice;

        public BaseViewHolder(View itemView) {
            super(itemView);

            ivProductImg = itemView.findViewById(R.id.iv_product_img);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = itemView.findViewById(R.id.tv_product_price);
            tvProductCount = itemView.findViewById(R.id.tv_product_count);
            tvTotalPrice = itemView.findViewById(R.id.tv_total_price);
        }

        public void bindView(final int position) {
            // Captured as final so the click handler reports the product bound to this row at this
            // time; each rebind installs a new handler.
            final MiniOrderDetailInfo.ProductsBean productsBean = mList.get(position);
            String strImg = productsBean.getImages();
            String strName = productsBean.getProductName();
            String strPrice = productsBean.getProductPrice();
            String strUnit = productsBean.getUnit();
            String strCount = productsBean.getNumber();
            String strTotalPrice = productsBean.getTotalPrice();

            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext,
                    ivProductImg, strImg,
                    R.drawable.placeholder,
                    R.drawable.placeholder);
            tvProductName.setText(strName);
            // The unit suffix is skipped when the unit is null, empty or a lone non-breaking space
            // (U+00A0). With price "9.9" and unit "斤" the text is the yen sign plus "9.9/斤"; with
            // no unit it is just the yen sign plus "9.9".
            if (!TextUtils.isEmpty(strUnit) && !strUnit.equalsIgnoreCase("\u00A0")) {
                tvProductPrice.setText(Html.fromHtml("&yen") + strPrice + "/" + strUnit);
            } else {
                tvProductPrice.setText(Html.fromHtml("&yen") + strPrice);
            }
            // The count string is shown as supplied, after the "数量：" label.
            tvProductCount.setText("数量：" + strCount);
            tvTotalPrice.setText(Html.fromHtml("&yen") + strTotalPrice);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When FastClick.isFastClick() reports true, the click is dropped before the
                    // listener is consulted.
                    if (FastClick.isFastClick()) {
                        return;
                    }

                    if (mListener != null) {
                        mListener.clickProduct(productsBean);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen hosting the list to react to a tapped product.
     */
    public interface Listener {
        void clickProduct(MiniOrderDetailInfo.ProductsBean productsBean);
    }
}
