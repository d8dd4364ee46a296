/*
 * Shows finance income and expense records. Each row has a date and recorder line, a name, an
 * amount labelled as income or expenditure, a note and a nested five-column grid of image
 * thumbnails. Each holder builds its own PurshipImageAdapter once over a private ArrayList, and
 * bindView refills that same list and notifies the nested adapter. Taps on a thumbnail and on the
 * whole row go to the optional Listener set with setmListener.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.FinanceOtherDetailBean;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FinanceInOutListAdapter extends RecyclerView.Adapter<FinanceInOutListAdapter.FinanceInOutListViewHolder> {
    private Context mContext;
    private List<FinanceOtherDetailBean> mList;

    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public FinanceInOutListAdapter(Context context, List<FinanceOtherDetailBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public FinanceInOutListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FinanceInOutListViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_finance_inout_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FinanceInOutListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class FinanceInOutListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvContent;
        private RecyclerView rvImgs;

        /**
         * This holder owns the list, and mImageAdapter was built with this same instance. That is
         * why bindView clears and refills it instead of assigning a new list.
         */
        private ArrayList<String> mImags;
        private PurshipImageAdapter mImageAdapter;

        public FinanceInOutListViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            rvImgs = (RecyclerView) itemView.findViewById(R.id.rv_imgs);

            mImags = new ArrayList<>();

            mImageAdapter = new PurshipImageAdapter(mContext, mImags);
            // A thumbnail tap passes the holder's image list and the tapped index, both read at
            // tap time, so after a rebind they reflect the new record.
            mImageAdapter.setmListener(new PurshipImageAdapter.Listener() {
                @Override
                public void showBigImage(int position) {
                    if (mListener != null) {
                        mListener.clickImgs(mImags, position);
                    }
                }
            });

            // The nested grid shows five thumbnails per row.
            rvImgs.setLayoutManager(new GridLayoutManager(mContext, 5));
            rvImgs.addItemDecoration(new DividerItemDecoration(mContext, 10, R.color.white));
            rvImgs.setAdapter(mImageAdapter);
            rvImgs.setFocusable(false);
        }

        public void bindView(int position) {
            final FinanceOtherDetailBean bean = mList.get(position);
            String date = bean.getCreateDate();
            // Only a non-empty date is converted by getCnLongDateTime. A null date is concatenated
            // as is and prints "null".
            if (!TextUtils.isEmpty(date)) {
                date = DateTimeUtils.getCnLongDateTime(date);
            }
            tvDate.setText("日期：" + date + "，记录人：" + bean.getRealname());
            tvName.setText(bean.getName());
            // isFinanceIn picks the income or expenditure label, and the price is printed
            // unchanged, followed by 元.
            if (bean.isFinanceIn()) {
                tvPrice.setText("收入金额：" + bean.getPrice() + "元");
            } else {
                tvPrice.setText("支出金额：" + bean.getPrice() + "元");
            }

            tvContent.setText(bean.getContent());
            mImags.clear();
            // getImg must return a non-null list. An empty list leaves mImags empty, which hides
            // the grid below.
            for (FinanceOtherDetailBean.ImgBean img : bean.getImg()) {
                mImags.add(img.getPics());
            }
            if (mImags.size() > 0) {
                rvImgs.setVisibility(View.VISIBLE);
            } else {
                rvImgs.setVisibility(View.GONE);
            }
            // Notifying after the refill makes the inner grid redraw from the new contents when
            // this holder is reused for another record.
            mImageAdapter.notifyDataSetChanged();

            // A new listener is made on each bind and captures this row's bean, so the row click
            // needs no position tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickItem(bean);
                    }
                }
            });
        }
    }

    public interface Listener {
        void clickItem(FinanceOtherDetailBean bean);

        void clickImgs(ArrayList<String> list, int pos);
    }
}
