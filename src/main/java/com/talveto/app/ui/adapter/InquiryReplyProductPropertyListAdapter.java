/*
 * Lists the property rows of one product using two row types, chosen by each bean's isHaveOptions
 * flag. Option rows show the chosen value and forward taps to the listener, which does the
 * choosing. Free-entry rows edit supplyValue1 directly in the bean through a TextWatcher. The
 * backing list is the parent holder's list, which that holder refills and then notifies, after
 * setting parentPosition.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryProductFormBean;

import java.util.List;

/**
 * @Description: 报价列表 —— 花材属性明细
 */
public class InquiryReplyProductPropertyListAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<InquiryProductFormBean> mList;

    private static final int KEY_HAVE_OPTIONS = 100;

    private static final int KEY_HAVE_NOT_OPTIONS = 200;

    /**
     * The index of the owning product in the outer list, sent with every option tap.
     */
    private int parentPosition = 0;

    private OnListClickListener mListClick;

    public InquiryReplyProductPropertyListAdapter(Context context, List<InquiryProductFormBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setParentPosition(int position) {
        this.parentPosition = position;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == KEY_HAVE_OPTIONS) {
            return new InquiryReplyProductHaveOptionsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_reply_product_have_options, parent, false));
        } else {
            return new InquiryReplyProductHaveNotOptionsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_reply_product_have_not_options, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InquiryReplyProductHaveOptionsViewHolder) {
            ((InquiryReplyProductHaveOptionsViewHolder) holder).bindView(position);
        } else {
            ((InquiryReplyProductHaveNotOptionsViewHolder) holder).bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's type is decided per item by its bean, so option and free-entry rows can be
        // mixed within one product.
        if (mList.get(position).isHaveOptions())
            return KEY_HAVE_OPTIONS;
        return KEY_HAVE_NOT_OPTIONS;
    }

    public class InquiryReplyProductHaveOptionsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDemandValue;

        private TextView tvSupplyValue;

        public InquiryReplyProductHaveOptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDemandValue = itemView.findViewById(R.id.tv_demand_value);
            tvSupplyValue = itemView.findViewById(R.id.tv_supply_value);
        }

        public void bindView(int position) {
            InquiryProductFormBean inquiryProductFormBean = mList.get(position);
            String demandContent = inquiryProductFormBean.getDemandContent();
            String supplyValue1 = inquiryProductFormBean.getSupplyValue1();
            tvDemandValue.setText(TextUtils.isEmpty(demandContent) ? "" : demandContent);
            // When no value has been chosen yet, a fixed prompt string is shown instead.
            tvSupplyValue.setText(TextUtils.isEmpty(supplyValue1) ? "点击选择" : supplyValue1);
            // The row index is stored in the tag so the shared click listener can report which
            // property was tapped.
            tvSupplyValue.setTag(position);
            tvSupplyValue.setOnClickListener(mClick);
        }

        private View.OnClickListener mClick = new View.OnClickListener() {
            public void onClick(View view) {
                // Code 0 with the product position and property row index. The listener then
                // applies the selection and can refresh the rows with the outer KEY_REFRESH_VALUE
                // payload.
                mListClick.onTagClick(0, parentPosition, (int) view.getTag());
            }
        };
    }

    public class InquiryReplyProductHaveNotOptionsViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDemandValue;

        private EditText etSupplyValue;

        private TextView tvSupplyValueWeight;

        public InquiryReplyProductHaveNotOptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDemandValue = itemView.findViewById(R.id.tv_demand_value);
            etSupplyValue = itemView.findViewById(R.id.et_supply_value);
            tvSupplyValueWeight = itemView.findViewById(R.id.tv_supply_value_weight);
        }

        public void bindView(int position) {
            InquiryProductFormBean inquiryProductFormBean = mList.get(position);
            String demandContent = inquiryProductFormBean.getDemandContent();
            String supplyValue1 = inquiryProductFormBean.getSupplyValue1();
            String weight = inquiryProductFormBean.getWeight();

            tvDemandValue.setText(TextUtils.isEmpty(demandContent) ? "" : demandContent);
            tvSupplyValueWeight.setText(TextUtils.isEmpty(weight) ? "" : weight);
            // The previous watcher is removed before setText. Otherwise setText on a recycled row
            // would write this value into the bean the row showed before.
            if (etSupplyValue.getTag() instanceof TextWatcher) {
                etSupplyValue.removeTextChangedListener((TextWatcher) etSupplyValue.getTag());
            }
            // An empty supply value is displayed as "0" but is not written to the bean, because
            // the new watcher is attached only afterwards.
            etSupplyValue.setText(TextUtils.isEmpty(supplyValue1) ? "0" : supplyValue1);
            TextWatcher supplyWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes the full text into the bean captured for this bind on every change.
                    inquiryProductFormBean.setSupplyValue1(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            etSupplyValue.addTextChangedListener(supplyWatcher);
            // The watcher is stored in the tag so the next bind can detach it.
            etSupplyValue.setTag(supplyWatcher);
        }
    }
}
