/*
 * Binds a list of ProductDetailsBean rows, each showing a name with quantity, total price,
 * price-type badge, unit price, a picture, and two nested lists: an attribute grid and a list of
 * evaluations. Each holder owns its nested adapters and their backing lists, and refills them on
 * every bind. The click listener passed to setListClick is handed to the nested evaluation adapter
 * on each bind, together with the outer row position, so picture taps report which product they
 * came from.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EvaluateBean;
import com.talveto.app.bean.ProductAttributesBean;
import com.talveto.app.bean.ProductDetailsBean;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsListAdapter extends RecyclerView.Adapter<ProductDetailsListAdapter.ProductDetailsListViewHolder> {

    private Context mContext;
    private List<ProductDetailsBean> mList;
    /**
     * This value is passed to the nested adapter during bindView, so setting it affects only rows
     * bound afterwards.
     */
    private IOnListClickListener mListClick;

    public ProductDetailsListAdapter(Context context, List<ProductDetailsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(IOnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public ProductDetailsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_details_list, parent, false);
        return new ProductDetailsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductDetailsListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Unlike ProductDescAdapter, there is no null check, so the list must be non-null.
        return mList.size();
    }

    public class ProductDetailsListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductPriceType;
        private TextView tvProductUnitPrice;
        private ImageView ivProductPicture;
        private RecyclerView rvProductAttributes;
        private RecyclerView rvProductEvaluateList;

        /**
         * These lists belong to the holder and are given by reference to the nested adapters, so
         * clearing and refilling them in bindView changes what those adapters show.
         */
        private List<ProductAttributesBean> mAttrList;
        private List<EvaluateBean> mEvaluateList;
        private ProductAttributesListAdapter mAttrListAdapter;
        private ProductEvaluateListAdapter mEvaluateListAdapter;

        public ProductDetailsListViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = itemView.findViewById(R.id.tv_product_price);
            tvProductPriceType = itemView.findViewById(R.id.tv_product_price_type);
            tvProductUnitPrice = itemView.findViewById(R.id.tv_product_unit_price);
            ivProductPicture = itemView.findViewById(R.id.iv_product_picture);
            rvProductAttributes = itemView.findViewById(R.id.rv_product_attributes);
            rvProductEvaluateList = itemView.findViewById(R.id.rv_product_evaluate_list);

            mAttrList = new ArrayList<>();
            mEvaluateList = new ArrayList<>();
            mAttrListAdapter = new ProductAttributesListAdapter(mContext, mAttrList);
            mEvaluateListAdapter = new ProductEvaluateListAdapter(mContext, mEvaluateList);

            // The attributes are laid out in two columns that fill vertically.
            rvProductAttributes.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
            rvProductAttributes.setAdapter(mAttrListAdapter);
            rvProductAttributes.setHasFixedSize(true);
            // Nested scrolling and focus are turned off for both inner lists so the outer list
            // handles scrolling.
            rvProductAttributes.setNestedScrollingEnabled(false);
            rvProductAttributes.setFocusable(false);

            rvProductEvaluateList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvProductEvaluateList.setAdapter(mEvaluateListAdapter);
            rvProductEvaluateList.addItemDecoration(new DividerItemDecoration(mContext, 1, R.color.color_E7E7E7));
            rvProductEvaluateList.setHasFixedSize(true);
            rvProductEvaluateList.setNestedScrollingEnabled(false);
            rvProductEvaluateList.setFocusable(false);
        }

        public void bindView(int position) {
            ProductDetailsBean productDetailsBean = mList.get(position);
            String productName = productDetailsBean.getProduct_name();
            String priceType = productDetailsBean.getProduct_price_type();
            String productPrice = productDetailsBean.getProduct_price();
            String productUnit = productDetailsBean.getProduct_unit();
            String productQty = productDetailsBean.getQty();
            String productPicture = productDetailsBean.getImge();
            productDetailsBean.getAlias();
            String productItemTotalPrice = productDetailsBean.getItem_total_price();
            List<ProductAttributesBean> productAttrList = productDetailsBean.getPattr();
            List<EvaluateBean> productEvaluateList = productDetailsBean.getPcm();
            // An empty quantity is shown as 0.
            if (TextUtils.isEmpty(productQty)) {
                productQty = "0";
            }
            //装箱标记
            String isBox = productDetailsBean.getIsBox();

            tvProductName.setText((TextUtils.isEmpty(productName) ? "" : productName) + "　　" + ("1".equals(isBox)?(productQty + "箱"):(TextUtils.isEmpty(productUnit) ? ("数量："+productQty) : (productQty + productUnit))));
            // The item total is shown, with "0.00" when it is empty.
            tvProductPrice.setText("￥"+(TextUtils.isEmpty(productItemTotalPrice) ? "0.00" : productItemTotalPrice));
            // Only types "1" and "2" set the badge. Any other value clears its text and
            // background.
            if ("1".equals(priceType)) {
                tvProductPriceType.setText("预订(到货价)");
                tvProductPriceType.setBackground(ContextCompat.getDrawable(mContext, R.color.color_FF9933));
            } else if ("2".equals(priceType)) {
                tvProductPriceType.setText("预订(产地价)");
                tvProductPriceType.setBackground(ContextCompat.getDrawable(mContext, R.color.color_39C807));
            } else {
                tvProductPriceType.setText("");
                tvProductPriceType.setBackground(null);
            }
            // For example, price "12.5" with unit "kg" gives "￥12.5/kg", and an empty unit gives
            // "￥12.5/".
            tvProductUnitPrice.setText("￥"+(TextUtils.isEmpty(productPrice) ? "0.00" : productPrice) + "/" + (TextUtils.isEmpty(productUnit) ? "" : productUnit));
            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivProductPicture, productPicture, R.drawable.placeholder, R.drawable.default_error);

            // The list is cleared before refilling so a recycled holder does not keep the previous
            // row's attributes. Its old child views are also removed before the notify call.
            mAttrList.clear();
            rvProductAttributes.removeAllViews();
            if (productAttrList != null && !productAttrList.isEmpty()) {
                for (ProductAttributesBean productAttributesBean : productAttrList) {
                    String v1 = productAttributesBean.getV1();
                    String v2 = productAttributesBean.getV2();
                    String v = productAttributesBean.getV();
                    // An attribute is kept only when v1 or v2 holds a real value, meaning not
                    // empty, not "&nbsp;" and not the string "null", or when v is non-empty.
                    if ((!TextUtils.isEmpty(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1)) || (!TextUtils.isEmpty(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2)) || !TextUtils.isEmpty(v)) {
                        mAttrList.add(productAttributesBean);
                    }
                }
            }
            // A single full refresh runs after filtering finishes.
            mAttrListAdapter.notifyDataSetChanged();

            mEvaluateList.clear();
            rvProductEvaluateList.removeAllViews();
            if (productEvaluateList != null && !productEvaluateList.isEmpty()) {
                // The elements are copied into the holder's own list, and the bean's list itself
                // is not kept.
                mEvaluateList.addAll(productEvaluateList);
            }
            // The outer row position and listener are set before notify so the rebound evaluation
            // rows see the current values.
            mEvaluateListAdapter.setParentPosition(position);
            mEvaluateListAdapter.setListClick(mListClick);
            mEvaluateListAdapter.notifyDataSetChanged();
        }
    }

}
