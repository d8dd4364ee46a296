/*
 * Binds a list of InfoBean items to rows drawn by InfoViewHolder and reports a tapped item to the
 * Listener. The constructor keeps the caller's list without copying it, so changes the caller
 * makes to that list appear once the adapter is notified.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.InfoBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<InfoViewHolder> {
    private Listener listener;
    private Context mContext;
    private List<InfoBean> mList;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InfoListAdapter(Context context, List<InfoBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_infomation, parent, false);
        return new InfoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        InfoBean informationBean = mList.get(position);
        holder.update(informationBean);
        // A new click listener is set on each bind so that it captures the bean for this position;
        // taps that FastClick flags as too quick, and taps made while no Listener is set, are
        // ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClick.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.gotoInfoDetail(informationBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface Listener {
        void gotoInfoDetail(InfoBean bean);
    }
}
