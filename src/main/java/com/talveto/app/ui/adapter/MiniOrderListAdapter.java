/*
 * Shows orders grouped by date in a RecyclerView through the grouped-adapter library. Each group
 * gets a header with its order date, converted by DateTimeUtils.enDateToCnDate, and one row per
 * order with the enterprise name and total fee; no group has a footer. The group list is kept by
 * reference, not copied, so callers who change it must refresh the adapter themselves.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.bean.MiniOrderInfo;
import com.talveto.app.bean.MiniOrderListInfo;
import com.talveto.app.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MiniOrderListAdapter extends GroupedRecyclerViewAdapter {
    private Context mContext;
    private List<MiniOrderListInfo> mGroups;

    public MiniOrderListAdapter(Context mContext, ArrayList<MiniOrderListInfo> miniOrderGroupList) {
        super(mContext);
        this.mContext = mContext;
        this.mGroups = miniOrderGroupList;
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups rather than an exception.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MiniOrderInfo> miniOrderInfoList = mGroups.get(groupPosition).getList();
        // A group whose order list is null shows only its header.
        return miniOrderInfoList == null ? 0 : miniOrderInfoList.size();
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
        return R.layout.item_mini_order_list_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout exists; hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_mini_order_list;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_title, DateTimeUtils.enDateToCnDate(mGroups.get(groupPosition).getOrderDate()));
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        MiniOrderInfo info = mGroups.get(groupPosition).getList().get(childPosition);
        // The fee is concatenated as-is with the yuan suffix, e.g. a total fee of 12.5 becomes
        // "12.5元".
        String strPrice = info.getTotalFee() + "元";

        holder.setText(R.id.tv_enterprise, info.getEnterpriseName());
        holder.setText(R.id.tv_price, strPrice);
    }

}
