/*
 * Shows a list of price strings in a RecyclerView and reports which price was tapped. Each bind
 * tags the price text with its position and attaches the shared mClick listener. mClick reads the
 * tag and calls the OnListClickListener directly, so setListClick has to run before any row can be
 * tapped.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

import java.util.List;

public class VipPriceListAdapter extends RecyclerView.Adapter<VipPriceListAdapter.VipPriceListViewHolder> {

    private Context mContext;
    private List<String> mList;
    private OnListClickListener mListClick;

    public VipPriceListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    @NonNull
    @Override
    public VipPriceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_price_list, parent, false);
        return new VipPriceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipPriceListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class VipPriceListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvPrice;

        public VipPriceListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }

        public void bindView(int position) {
            String price = mList.get(position);
            tvPrice.setText(price);
            // The tap target is the price text rather than the whole row, so only touches on that
            // view are reported.
            tvPrice.setTag(position);
            tvPrice.setOnClickListener(mClick);
        }

    }

    /**
     * This field is set when the adapter is constructed, before any holder is bound, so bindView
     * can always attach it. The reported position is the tag stored at the last bind.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mListClick.onItemClick(position);
        }
    };

}
