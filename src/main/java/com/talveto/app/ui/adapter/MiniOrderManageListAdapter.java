/*
 * Shows the same date-grouped order list as a management view. Each header adds the group's total
 * fee to the converted date. Each row shows the price followed by a small dot (red when the order
 * is unread, white when read), the buyer's name and gender, and the enterprise name. The
 * enterprise name is hidden when it is empty. Groups are read from the caller's list by reference.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.bean.MiniOrderInfo;
import com.talveto.app.bean.MiniOrderListInfo;
import com.talveto.app.ui.widget.CenterImageSpan;
import com.talveto.app.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MiniOrderManageListAdapter extends GroupedRecyclerViewAdapter {
    private Context mContext;
    private List<MiniOrderListInfo> mGroups;

    public MiniOrderManageListAdapter(Context mContext, ArrayList<MiniOrderListInfo> snipOrderGroupList) {
        super(mContext);
        this.mContext = mContext;
        this.mGroups = snipOrderGroupList;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MiniOrderInfo> snipOrderInfoList = mGroups.get(groupPosition).getList();
        return snipOrderInfoList == null ? 0 : snipOrderInfoList.size();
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
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_mini_order_manage_list;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        MiniOrderListInfo snipOrderListInfo = mGroups.get(groupPosition);
        // Header text is the converted date, then "，合计：", the group total and "元", so a group
        // total of 88 ends in "，合计：88元".
        holder.setText(R.id.tv_title,
                DateTimeUtils.enDateToCnDate(snipOrderListInfo.getOrderDate()) +
                        "，合计：" + snipOrderListInfo.getTotalFee() + "元");
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        MiniOrderInfo info = mGroups.get(groupPosition).getList().get(childPosition);
        // The trailing space keeps the dot from touching the yuan sign.
        String strPrice = info.getTotalFee() + "元 ";
        String strName = "  " + info.getRealname();
        String strGender = info.getGendarString();
        boolean isRead = info.isRead();
        String strEnterpise = info.getEnterpriseName();

        TextView tvPrice = (TextView) holder.itemView.findViewById(R.id.tv_price);
        // Two spaces are padded on so the image span has a character to replace. For a fee of 30,
        // strPrice is "30元 " (length 4), the spannable is "30元   " (length 6), and the span covers
        // index 4 to 5, which is the first padding space.
        SpannableString spannablePrice = new SpannableString(strPrice + "  ");
        // A fresh SpannableString is built on every bind, so a recycled row never keeps the
        // previous row's dot colour.
        if (!isRead) {
            spannablePrice.setSpan(new CenterImageSpan(mContext, R.drawable.shape_oval_bg_red, 10), strPrice.length(), strPrice.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannablePrice.setSpan(new CenterImageSpan(mContext, R.drawable.shape_oval_bg_white, 10), strPrice.length(), strPrice.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvPrice.setText(spannablePrice);

        // The name is prefixed with two spaces and separated from gender by an ideographic space
        // (U+3000).
        holder.setText(R.id.tv_name, strName + "\u3000" + strGender);
        holder.setText(R.id.tv_enterprise, strEnterpise);
        // VISIBLE is set explicitly in the non-empty case because holders are recycled and may
        // still be GONE from an earlier row.
        holder.setVisible(R.id.tv_enterprise, TextUtils.isEmpty(strEnterpise) ? View.GONE : View.VISIBLE);
    }

}
