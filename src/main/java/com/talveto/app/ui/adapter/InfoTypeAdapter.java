/*
 * Shows the names of InfoNewTypeBean entries as text rows and hands the tapped entry to the
 * Listener. Binding happens in the inner InfoTypeViewHolder, which reads the adapter's mList by
 * position, so rows are drawn straight from the list passed to the constructor.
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
import com.talveto.app.bean.InfoNewTypeBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class InfoTypeAdapter extends RecyclerView.Adapter<InfoTypeAdapter.InfoTypeViewHolder> {

    private Listener listener;
    private Context mContext;
    private List<InfoNewTypeBean> mList;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InfoTypeAdapter(Context context, List<InfoNewTypeBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public InfoTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_info_type, parent, false);
        return new InfoTypeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoTypeViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class InfoTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView ivInfoType;

        public InfoTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            ivInfoType = itemView.findViewById(R.id.iv_info_type);
        }

        /**
         * The click listener is set on the text view rather than on itemView, and it captures the
         * bean bound at this moment, so a recycled holder reports its current entry.
         */
        public void bindView(int position) {
            InfoNewTypeBean infoTypeBean = mList.get(position);
            ivInfoType.setText(infoTypeBean.getName());
            ivInfoType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps, as judged by FastClick, are dropped before the Listener
                    // is called.
                    if (FastClick.isFastClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.gotoInfoTypeList(infoTypeBean);
                    }
                }
            });
        }
    }

    /**
     * Receives the InfoNewTypeBean whose row text was tapped.
     */
    public interface Listener{
        void gotoInfoTypeList(InfoNewTypeBean bean);
    }
}
