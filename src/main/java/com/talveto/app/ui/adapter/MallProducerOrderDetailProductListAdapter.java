/*
 * Lists the products of a producer order, one row per product. Each row shows a text line with
 * unit price, quantity and total, a picture, and a two-column grid of the product's attributes.
 * Each view holder owns its own attribute list and ProductAttributesListAdapter, built once in the
 * constructor. bindView refills that list with the attributes that carry content and then notifies
 * the inner adapter.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.MallProducerOrderDetailProductBean;
import com.talveto.app.bean.ProductAttributesBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class MallProducerOrderDetailProductListAdapter extends RecyclerView.Adapter<MallProducerOrderDetailProductListAdapter.MallProducerOrderDetailsProductListViewHolder> {

    private Context mContext;
    private List<MallProducerOrderDetailProductBean> mList;
    private IOnListClickListener mListClick;

    public MallProducerOrderDetailProductListAdapter(Context context, List<MallProducerOrderDetailProductBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(IOnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public MallProducerOrderDetailProductListAdapter.MallProducerOrderDetailsProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_producer_order_product_list, parent, false);
        return new MallProducerOrderDetailProductListAdapter.MallProducerOrderDetailsProductListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MallProducerOrderDetailsProductListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MallProducerOrderDetailsProductListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName;
        private ImageView ivProductPicture;

        private RecyclerView rvProductAttributes;

        /**
         * Backs mAttrListAdapter. It is cleared and refilled in place on every bind rather than
         * replaced, so the instance passed to the inner adapter's constructor is the one that
         * changes.
         */
        private List<ProductAttributesBean> mAttrList;
        private ProductAttributesListAdapter mAttrListAdapter;

        public MallProducerOrderDetailsProductListViewHolder(View itemView) {
            super(itemView);

            tvProductName = itemView.findViewById(R.id.tv_product_name);
            ivProductPicture = itemView.findViewById(R.id.iv_product_picture);

            rvProductAttributes = itemView.findViewById(R.id.rv_product_attributes);
            mAttrList = new ArrayList<>();
            mAttrListAdapter = new ProductAttributesListAdapter(mContext, mAttrList);

            // The grid has two vertical columns. With nested scrolling off it does not scroll on
            // its own inside the outer list, and turning off focus keeps it from taking focus from
            // the row.
            rvProductAttributes.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
            rvProductAttributes.setAdapter(mAttrListAdapter);
            rvProductAttributes.setHasFixedSize(true);
            rvProductAttributes.setNestedScrollingEnabled(false);
            rvProductAttributes.setFocusable(false);
        }

        public void bindView(int _position) {

            MallProducerOrderDetailProductBean productBean = mList.get(_position);

            String productName = productBean.getProductName();
            // Each missing or empty field becomes an empty string, so the concatenation below
            // never prints "null".
            productName = TextUtils.isEmpty(productName) ? "" : productName;

            String price = productBean.getOriginPrice();
            price = TextUtils.isEmpty(price) ? "" : price;

            String unit = productBean.getUnit();
            unit = TextUtils.isEmpty(unit) ? "" : unit;

            String totalPrice = productBean.getTotalOriginPrice();
            totalPrice = TextUtils.isEmpty(totalPrice) ? "" : totalPrice;

            String qty = productBean.getQty();
            qty = TextUtils.isEmpty(qty) ? "" : qty;

            String picture = productBean.getImages();
            picture = TextUtils.isEmpty(picture) ? "" : picture;

            List<ProductAttributesBean> productAttr = productBean.getPpAttr();

            // For name Apple, price 3, unit kg, qty 2 and total 6, the text reads "Apple    ¥3/kg,
            // 2kg,   6元". The unit is printed twice: after the price and after the quantity.
            tvProductName.setText(productName + "    ¥" + price + "/" + unit + ",   " + qty + unit + ",   " + totalPrice + "元");
            // Loads the picture scaled to fit center, passing the placeholder and default_error
            // drawables to the loader. An empty picture string is passed through unchanged.
            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivProductPicture, picture, R.drawable.placeholder,
                    R.drawable.default_error);

            // Clearing first drops the previous product's attributes when the holder is recycled.
            // removeAllViews also detaches the grid's existing child views before the refill.
            mAttrList.clear();
            rvProductAttributes.removeAllViews();

            // 只保留有内容的商品属性
            if (productAttr != null && !productAttr.isEmpty()) {
                for (ProductAttributesBean attr : productAttr) {
                    String v1 = attr.getV1();
                    String v2 = attr.getV2();
                    String v = attr.getV();

                    // An attribute is kept if v1 or v2 holds real text, meaning not empty, not
                    // "&nbsp;" and not "null", or if v is non-empty; v is not checked for those
                    // placeholders.
                    if ((v1 != null && !"".equals(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1))
                            || (v2 != null && !"".equals(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2))
                            || (v != null && !"".equals(v))) {
                        mAttrList.add(attr);
                    }
                }
            }

            // This is called even when nothing was added, so a recycled row redraws with an empty
            // grid.
            mAttrListAdapter.notifyDataSetChanged();
        }
    }
}
