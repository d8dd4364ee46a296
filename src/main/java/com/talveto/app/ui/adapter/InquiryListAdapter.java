/*
 * Renders inquiry cards, each with a title, a status badge, a date line, a publishing unit, a
 * seedling-location line and a horizontal strip of product names. Each InquiryListViewHolder owns
 * a nested InquiryListProductListAdapter over a private list, which bindView clears and refills
 * from the bean before notifying the nested adapter. When askType is "2", the card shows the
 * update date as a publish date, hides the badge and may hide the unit line; every other type
 * shows the deadline. Tapping a card passes its adapter position to the listener set with
 * setListClick.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryListBean;
import com.talveto.app.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class InquiryListAdapter extends RecyclerView.Adapter<InquiryListAdapter.InquiryListViewHolder> {
    private OnListClickListener mListClick;
    private Context mContext;
    private List<InquiryListBean> mList;

    public void setListClick(OnListClickListener click) {
        this.mListClick = click;
    }

    public InquiryListAdapter(Context context, List<InquiryListBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public InquiryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InquiryListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InquiryListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class InquiryListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvStatus;
        private TextView tvDeadDate;
        private TextView tvReleaseUnit;
        private TextView tvSeedlingArea;
        private RecyclerView rvProductList;
        /**
         * Backing list of mProductAdapter and the same object the nested adapter reads, so it is
         * changed in place and never replaced.
         */
        private List<String> mProductList;
        private InquiryListProductListAdapter mProductAdapter;

        public InquiryListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvDeadDate = itemView.findViewById(R.id.tv_dead_date);
            tvReleaseUnit = itemView.findViewById(R.id.tv_release_unit);
            tvSeedlingArea = itemView.findViewById(R.id.tv_seedling_area);
            rvProductList = itemView.findViewById(R.id.rv_product_list);
            mProductList = new ArrayList<>();
            mProductAdapter = new InquiryListProductListAdapter(mContext, mProductList);
            // A one-span horizontal staggered grid lays the product names out in a single
            // scrolling row.
            rvProductList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            rvProductList.setAdapter(mProductAdapter);
            // Keeps the nested list from taking focus.
            rvProductList.setFocusable(false);
        }

        public void bindView(int position) {
            InquiryListBean inquiryListBean = mList.get(position);
            String askType = inquiryListBean.getType();
            String title = inquiryListBean.getTitle();
            String status = inquiryListBean.getStatus();
            String statusName = inquiryListBean.getStatusName();
            String releaseUnit = inquiryListBean.getReleaseUnit();
            String seedlingArea = inquiryListBean.getSeedlingArea();
            String provinceName = inquiryListBean.getProvinceName();
            String cityName = inquiryListBean.getCityName();
            List<String> inquiry_product = inquiryListBean.getInquiry_product();
            String deadDate = inquiryListBean.getDeadDate();
            String date;
            // Type "2" formats updateDate with getCnLongDateTime; every other type formats
            // deadDate with getCnDate.
            if ("2".equals(askType)) {
                date = DateTimeUtils.getCnLongDateTime(inquiryListBean.getUpdateDate());
            } else {
                date = DateTimeUtils.getCnDate(deadDate);
            }
            String statusStr = "";
            // The defaults are white text on the red rounded background; only statuses "1" and "5"
            // replace them, so "0", "3", "4" and any unknown code keep the red look.
            int textColor = ContextCompat.getColor(mContext, R.color.white);
            Drawable backGroud = ContextCompat.getDrawable(mContext, R.drawable.shape_bg_red_corners);
            // 关闭
            if ("0".equals(status)) {
                statusStr = "已关闭";
                //报价
            } else if ("1".equals(status)) {
                statusStr = "可报价";
                textColor = ContextCompat.getColor(mContext, R.color.white);
                backGroud = ContextCompat.getDrawable(mContext, R.drawable.shape_bg_blue_corners);
                //待审核
            } else if ("3".equals(status)) {
                statusStr = "待审核";
                //审核不通过
            } else if ("4".equals(status)) {
                statusStr = "审核不通过";
                //已报价
            } else if ("5".equals(status)) {
                statusStr = "已报价";
                textColor = ContextCompat.getColor(mContext, R.color.color_F16060);
                backGroud = ContextCompat.getDrawable(mContext, R.drawable.shape_bg_white_stroke_red_corners2);
            }
            // A non-empty statusName from the bean overrides the text chosen above, while the
            // colour and background still follow the status code; for example, status "5" with
            // statusName "X" shows X in the red-outline style.
            statusStr = TextUtils.isEmpty(statusName) ? statusStr : statusName;
            tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
            tvStatus.setText(statusStr);
            tvStatus.setTextColor(textColor);
            tvStatus.setBackground(backGroud);
            if("2".equals(askType)) {
                tvStatus.setVisibility(View.GONE);
                tvDeadDate.setText("发布日期：" + (TextUtils.isEmpty(date) ? "" : date));
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvDeadDate.setText("截止日期：" + (TextUtils.isEmpty(date) ? "" : date));
            }
            // The unit line is hidden only for type "2" with no unit; otherwise it is shown, with
            // nothing after the label when releaseUnit is blank.
            if("2".equals(askType) && TextUtils.isEmpty(releaseUnit)) {
                tvReleaseUnit.setVisibility(View.GONE);
            } else {
                tvReleaseUnit.setText("发布单位：" + (TextUtils.isEmpty(releaseUnit) ? "" : releaseUnit));
                tvReleaseUnit.setVisibility(View.VISIBLE);
            }
            StringBuilder sb = new StringBuilder("用苗地：");
            // seedlingArea is used when present; otherwise province and city are joined with no
            // separator, and either one is skipped when empty.
            if (!TextUtils.isEmpty(seedlingArea)) {
                sb.append(seedlingArea);
            } else {
                sb.append(TextUtils.isEmpty(provinceName) ? "" : provinceName);
                sb.append(TextUtils.isEmpty(cityName) ? "" : cityName);
            }
            tvSeedlingArea.setText(sb.toString());
            // Returns the recycled strip to its start and drops its old child views before the
            // list is refilled, so a reused card does not show the previous inquiry's products or
            // scroll offset.
            rvProductList.scrollToPosition(0);
            rvProductList.removeAllViews();
            mProductList.clear();
            if (inquiry_product != null && !inquiry_product.isEmpty()) {
                mProductList.addAll(inquiry_product);
                rvProductList.setVisibility(View.VISIBLE);
            } else {
                rvProductList.setVisibility(View.GONE);
            }
            // Called on both branches, so the nested adapter sees the list whether it was cleared
            // or refilled.
            mProductAdapter.notifyDataSetChanged();
            itemView.setTag(position);
            itemView.setOnClickListener(mClick);
        }

        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position that bindView stored when the card was bound.
                int position = (int) v.getTag();
                mListClick.onItemClick(position);
            }
        };
    }

}
