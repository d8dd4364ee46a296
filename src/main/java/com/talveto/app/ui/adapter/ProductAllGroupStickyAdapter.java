/*
 * Shows product groups in a grouped RecyclerView: each group gets a header row with its class
 * names and one child row per product bean, and no footer. Each child row holds its own nested
 * RecyclerView, a three-column grid of ProductAllAdapter items that is rebuilt on every bind.
 * Clicks on cells inside those grids are passed to the single Listener set through setmListener.
 * That listener is read when the click happens, so it may be set before or after rows are bound.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.bean.ProductAllListBean;

import java.util.ArrayList;
import java.util.List;

public class ProductAllGroupStickyAdapter extends GroupedRecyclerViewAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference, so later changes to it appear only after the adapter
     * is notified. getGroupCount treats a null list as zero groups.
     */
    private List<ProductAllListBean> mGroups;
    private ProductAllGroupStickyAdapter.Listener mListener;

    public void setmListener(ProductAllGroupStickyAdapter.Listener mListener) {
        this.mListener = mListener;
    }

    public ProductAllGroupStickyAdapter(Context context, ArrayList<ProductAllListBean> groups) {
        super(context);
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ProductAllListBean productAllListBean = mGroups.get(groupPosition);
        // A group whose product list is null counts as having no children.
        List<ProductAllListBean.ProductBean> productList = productAllListBean.getProduct();
        return productList == null ? 0 : productList.size();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ProductAllListBean productAllListBean = mGroups.get(groupPosition);
        holder.setText(R.id.tv_header_title, productAllListBean.getProductClassNames());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, int childPosition) {
        //父位置为groupPosition、子位置为childPosition 的子项数据
        ProductAllListBean productAllListBean = mGroups.get(groupPosition);
        ProductAllListBean.ProductBean productBean = productAllListBean.getProduct().get(childPosition);
        final String rvTitle = productBean.getTitle();
        final List<ProductAllListBean.ProductBean.ListBean> productItemList = productBean.getList();
        holder.setText(R.id.tv_title, rvTitle);
        RecyclerView rvProductList = holder.itemView.findViewById(R.id.rv_product_list);
        // Only a null item list hides the nested grid. An empty but non-null list still shows it,
        // with no cells.
        if (productItemList != null) {
            rvProductList.setVisibility(View.VISIBLE);
            // A new adapter and GridLayoutManager are made on every bind, so a recycled row never
            // keeps the previous product's cells.
            ProductAllAdapter productAllAdapter = new ProductAllAdapter(mContext, productItemList);
            // The inner callback looks up mListener only when a cell is clicked, and does nothing
            // if none is set.
            productAllAdapter.setmListener(new ProductAllAdapter.Listener() {
                @Override
                public void clickItem(ProductAllListBean.ProductBean.ListBean productBean) {
                    if (null != mListener) {
                        mListener.clickItem(productBean);
                    }
                }
            });
            rvProductList.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvProductList.setAdapter(productAllAdapter);
            // Keeps the nested grid from taking focus itself.
            rvProductList.setFocusable(false);
        } else {
            rvProductList.setVisibility(View.GONE);
        }
    }

    /**
     * 子项布局id
     */
    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_product_all;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout is given; this pairs with hasFooter returning false for every group.
        return 0;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_product_sticky_header;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    /**
     * Receives the bean of the clicked grid cell, not its group or its product.
     */
    public interface Listener {
        void clickItem(ProductAllListBean.ProductBean.ListBean bean);
    }
}
