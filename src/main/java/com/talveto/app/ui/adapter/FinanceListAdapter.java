/*
 * Shows one monthly finance summary card per FinanceBean, with balances, totals and inventory
 * values, each printed as a labelled amount in 元. Four of the totals are clickable. bindView tags
 * them with the row position, and the shared mClick listener maps the clicked view's id to one of
 * four Listener callbacks after a FastClick check. The Listener is optional and is set through
 * setmListener.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.FinanceBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class FinanceListAdapter extends RecyclerView.Adapter<FinanceListAdapter.FinanceListViewHolder> {
    private Context mContext;
    private List<FinanceBean> mList;

    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public FinanceListAdapter(Context context, List<FinanceBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public FinanceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FinanceListViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_finance_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FinanceListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class FinanceListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        /**
         * AutofitTextView from the grantland library shrinks its text to fit the view, which keeps
         * the long labelled amounts on their lines.
         */
        private AutofitTextView aftPrevMonth;
        private AutofitTextView aftThisMonth;
        private AutofitTextView aftPutStorage;
        private AutofitTextView aftOtherExpenditure;
        private AutofitTextView aftOutStorage;
        private AutofitTextView aftOtherIncome;
        private AutofitTextView aftPrevInventory;
        private AutofitTextView aftThisInventory;
        public FinanceListViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            aftPrevMonth = itemView.findViewById(R.id.aft_prevMonth);
            aftThisMonth = itemView.findViewById(R.id.aft_thisMonth);
            aftPutStorage = itemView.findViewById(R.id.aft_putStorage);
            aftOtherExpenditure = itemView.findViewById(R.id.aft_otherExpenditure);
            aftOutStorage = itemView.findViewById(R.id.aft_outStorage);
            aftOtherIncome = itemView.findViewById(R.id.aft_otherIncome);
            aftPrevInventory = itemView.findViewById(R.id.aft_prevInventory);
            aftThisInventory = itemView.findViewById(R.id.aft_thisInventory);
        }

        public void bindView(int position) {
            FinanceBean bean = mList.get(position);
            tvDate.setText(bean.getDateStr());
            // The balances and totals are printed exactly as the bean returns them. Only the two
            // inventory values go through changeEmptyToZero.
            aftPrevMonth.setText("上月末余额：" + bean.getPrevMonth() + "元");
            aftThisMonth.setText("本月末余额：" + bean.getThisMonth() + "元");
            aftPutStorage.setText("本月入库总计：" + bean.getPutStorage() + "元");
            aftOtherExpenditure.setText("本月其它支出：" + bean.getOtherExpenditure() + "元");
            aftOutStorage.setText("本月出库总计：" + bean.getOutStorage() + "元");
            aftOtherIncome.setText("本月其它收入：" + bean.getOtherIncome() + "元");
            aftPrevInventory.setText("上月末库存价值：" + changeEmptyToZero(bean.getPrevInventory()) + "元");
            aftThisInventory.setText("本月末库存价值：" + changeEmptyToZero(bean.getThisInventory()) + "元");

            // Only these four views get a position tag and mClick, so the cast in onClick always
            // finds a tag.
            aftPutStorage.setTag(position);
            aftOtherExpenditure.setTag(position);
            aftOutStorage.setTag(position);
            aftOtherIncome.setTag(position);
            aftPutStorage.setOnClickListener(mClick);
            aftOtherExpenditure.setOnClickListener(mClick);
            aftOutStorage.setOnClickListener(mClick);
            aftOtherIncome.setOnClickListener(mClick);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When FastClick.isFastClick returns true the tap is dropped. What counts as too fast
            // is decided inside FastClick.
            if (FastClick.isFastClick()) {
                return;
            }
            // The position comes from the tag written at bind time, and the bean is looked up in
            // mList when the click happens.
            int position = (int) v.getTag();
            FinanceBean bean = mList.get(position);
            // The clicked view's id picks the callback. Each case checks that mListener is
            // non-null, so a tap with no listener does nothing.
            switch (v.getId()) {
                case R.id.aft_putStorage:
                    if (mListener != null) {
                        mListener.clickPurshipIn(bean);
                    }
                    break;
                case R.id.aft_otherExpenditure:
                    if (mListener != null) {
                        mListener.clickOtherOut(bean);
                    }
                    break;
                case R.id.aft_outStorage:
                    if (mListener != null) {
                        mListener.clickPurshipOut(bean);
                    }
                    break;
                case R.id.aft_otherIncome:
                    if (mListener != null) {
                        mListener.clickOtherIn(bean);
                    }
                    break;
            }
        }
    };

    public interface Listener {
        void clickPurshipIn(FinanceBean bean);

        void clickOtherOut(FinanceBean bean);

        void clickPurshipOut(FinanceBean bean);

        void clickOtherIn(FinanceBean bean);
    }

    /**
     * Only null or empty values change: "" becomes "0.00", while "12.5" stays "12.5" and is not
     * reformatted.
     */
    private String changeEmptyToZero(String val) {
        if (TextUtils.isEmpty(val)) {
            return "0.00";
        }
        return val;
    }
}
