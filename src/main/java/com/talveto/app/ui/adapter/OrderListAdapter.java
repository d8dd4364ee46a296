/*
 * Shows orders in a RecyclerView and groups consecutive orders that share a date under one header
 * line built from that date, the count and the total. Each row takes its status text and colours
 * from a status code. It adds a red dot after the city when the read status is "1" and shows an
 * icon when the evaluation field is "2". Each row stores its adapter position in its view tag, so
 * the single shared click listener can report the tapped position to the OnListClickListener. That
 * listener must be set through setListClick before any row is tapped.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.OrderListDetailBean;
import com.talveto.app.ui.widget.CenterImageSpan;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderListViewHolder> {

    private Context mContext;
    private List<OrderListDetailBean> mList;
    private OnListClickListener mListClick;

    /**
     * One listener instance serves every row. It reads back the Integer position that bindView
     * stored as the row's tag, so each row must be bound before it can be clicked.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mListClick.onItemClick(position);
        }
    };

    /**
     * The list is held by reference, so changes the caller makes to it appear only after the
     * caller notifies the adapter.
     */
    public OrderListAdapter(Context context, List<OrderListDetailBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public OrderListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class OrderListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderInfo;
        private TextView tvCity;
        private TextView tvOrderStatus;
        private TextView tvOrderAmount;
        private View viewDeleteLine;
        private ImageView ivIsValuated;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            tvOrderInfo = itemView.findViewById(R.id.tv_order_info);
            tvCity = itemView.findViewById(R.id.tv_city);
            tvOrderStatus = itemView.findViewById(R.id.tv_order_status);
            tvOrderAmount = itemView.findViewById(R.id.tv_order_amount);
            viewDeleteLine = itemView.findViewById(R.id.view_delete_line);
            ivIsValuated = itemView.findViewById(R.id.iv_is_valuated);
        }

        public void bindView(int position) {
            OrderListDetailBean result = mList.get(position);
            String date = result.getDate();
            String count = result.getCount();
            String total = result.getTotal();
            String areaName = result.getAreaname();
            String status = result.getStatus();
            String total_price = result.getTotal_price();
            String read_status = result.getRead_status();
            String isValuated = result.getEvaluate();
            // A null or empty area name becomes "" so that the span code below can take its length
            // and the city never reads "null".
            if (TextUtils.isEmpty(areaName)) {
                areaName = "";
            }

            // 置顶标题
            String str = (TextUtils.isEmpty(date) ? "" : date) +
                    (TextUtils.isEmpty(count) ? "" : "，数量：" + count) +
                    (TextUtils.isEmpty(total) ? "" : "，合计：" + total + "元");
            // A header shows only on the first row and where the date differs from the previous
            // row's date. For dates A, A, B, headers appear at positions 0 and 2. The text is the
            // date followed by ", quantity: n" and ", total: n yuan" parts, each dropped when its
            // value is empty.
            if (position == 0) {
                showTitle(str, true);
            } else if (date.equals(mList.get(position - 1).getDate())) {
                showTitle("", false);
            } else {
                showTitle(str, true);
            }

            // 状态
            switch (status) {
                // Code "1" shows "ordered", "2" shows "accepted", each with its own status colour.
                // Code "3" shows "deleted", greys the city, status and amount, and reveals the
                // line view drawn across the row.
                case "1":
                    tvCity.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    tvOrderStatus.setText("已下单");
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_EB6A3B));
                    tvOrderAmount.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    viewDeleteLine.setVisibility(View.GONE);
                    break;
                case "2":
                    tvCity.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    tvOrderStatus.setText("已受理");
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_009200));
                    tvOrderAmount.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    viewDeleteLine.setVisibility(View.GONE);
                    break;
                case "3":
                    tvCity.setTextColor(ContextCompat.getColor(mContext, R.color.gray_font));
                    tvOrderStatus.setText("已删除");
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gray_font));
                    tvOrderAmount.setTextColor(ContextCompat.getColor(mContext, R.color.gray_font));
                    viewDeleteLine.setVisibility(View.VISIBLE);
                    break;
            }

            // 阅读状态，为"1"时在城市名后加红点
            if ("1".equals(read_status)) {
                // A trailing space gives the image span one character to replace. For a
                // four-character city the span covers index 4 to 5, which is exactly that space.
                SpannableString spannableString = new SpannableString(areaName+" ");
                CenterImageSpan imageSpan = new CenterImageSpan(mContext, R.drawable.shape_oval_bg_red,10);
                spannableString.setSpan(imageSpan, areaName.length(),areaName.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCity.setText(spannableString);
            } else {
                tvCity.setText(areaName);
            }

            // 订单金额
            tvOrderAmount.setText((TextUtils.isEmpty(total_price) ? "0" : total_price) + "元");

            // 是否评价
            ivIsValuated.setVisibility("2".equals(isValuated) ? View.VISIBLE : View.INVISIBLE);

            // 点击事件
            itemView.setTag(position);
            itemView.setOnClickListener(mClick);
        }

        /**
         * A hidden header gets empty text and GONE, so it takes no space in rows that continue a
         * date group.
         */
        private void showTitle(String title, boolean isShow) {
            tvOrderInfo.setText(isShow ? title : "");
            tvOrderInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
