/*
 * Feeds a grouped list of producer orders to GroupedRecyclerViewAdapter. Each
 * MallProducerOrderListBean is one group: it has a header, its item list supplies the children,
 * and no group has a footer. The library asks for group counts, child counts and layouts. It then
 * calls the bind methods with group and child positions, which index into mGroups and into each
 * group's list.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.bean.MallProducerOrderItemBean;
import com.talveto.app.bean.MallProducerOrderListBean;

import java.util.ArrayList;
import java.util.List;

public class MallProducerOrderAdapter extends GroupedRecyclerViewAdapter {

    private Context mContext;
    private List<MallProducerOrderListBean> mGroups;

    public MallProducerOrderAdapter(Context context, ArrayList<MallProducerOrderListBean> groups) {
        super(context);
        this.mContext = context;
        this.mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null group list is shown as an empty adapter, and a group whose child list is null
        // reports zero children.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MallProducerOrderItemBean> list = mGroups.get(groupPosition).getList();
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_mall_producer_order_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No layout is given, since hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_mall_producer_order_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

        MallProducerOrderListBean bean = mGroups.get(groupPosition);

        // Joins the group's date and its day total in one line. For a total of 12.5, the header
        // ends in "，合计：12.5元".
        String date = bean.getDate() + "，合计：" + bean.getDateTotalPrice() + "元";

        holder.setText(R.id.tv_header, date);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

        MallProducerOrderItemBean bean = mGroups.get(groupPosition).getList().get(childPosition);

        String price = bean.getTotalPrice() + "元";
        String city = bean.getCityName();
        String status = bean.getStatusText();

        holder.setText(R.id.tv_city, city);
        holder.setText(R.id.tv_price, price);
        holder.setText(R.id.tv_status, status);
    }
}
