/*
 * Lists evaluation entries in a RecyclerView, each row showing the remark text and creation time.
 * The holder looks up its two views once in its constructor, and bindView reads the entry from the
 * adapter's list at bind time. The list is kept by reference, so callers who change it must notify
 * the adapter themselves.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EvaluateBean;

import java.util.List;

public class OrderEvaluateListAdapter extends RecyclerView.Adapter<OrderEvaluateListAdapter.OrderEvaluateListViewHolder> {
    private List<EvaluateBean> mList;
    private Context mContext;

    public OrderEvaluateListAdapter(Context context, List<EvaluateBean> evaluateBeans) {
        mContext = context;
        mList = evaluateBeans;
    }

    @NonNull
    @Override
    public OrderEvaluateListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderEvaluateListViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_order_evaluate_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderEvaluateListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null evaluation list.
        return mList.size();
    }

    public class OrderEvaluateListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEvaluateContent;
        private TextView tvEvaluateTime;

        public OrderEvaluateListViewHolder(View itemView) {
            super(itemView);

            tvEvaluateContent = itemView.findViewById(R.id.tv_evaluate_content);
            tvEvaluateTime = itemView.findViewById(R.id.tv_evaluate_time);
        }

        public void bindView(int position){
            EvaluateBean evaluateBean = mList.get(position);
            String strContent = evaluateBean.getRemark();
            String strTime = evaluateBean.getCreateDate();

            // Null or empty values become an empty string, so each bind overwrites whatever text
            // the recycled row showed before.
            tvEvaluateContent.setText(TextUtils.isEmpty(strContent) ? "" : strContent);
            tvEvaluateTime.setText(TextUtils.isEmpty(strTime) ? "" : strTime);
        }
    }
}
