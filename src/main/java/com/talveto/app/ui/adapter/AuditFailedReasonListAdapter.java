/*
 * Lists audit failure reasons, each prefixed by a round bullet drawn as an image span. The first
 * mCheckCount rows, as set by setCheckCount, get a black bullet and black text. The rest get a
 * gray bullet and gray text.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.widget.CenterImageSpan;

import java.util.List;

public class AuditFailedReasonListAdapter extends RecyclerView.Adapter<AuditFailedReasonListAdapter.AuditFailedReasonListViewHolder> {

    private Context mContext;
    private List<String> mList;
    /**
     * Zero by default, so every row is gray until setCheckCount is called. A new value only shows
     * once rows are rebound.
     */
    private int mCheckCount = 0;

    public AuditFailedReasonListAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setCheckCount(int checkCount) {
        mCheckCount = checkCount;
    }

    @NonNull
    @Override
    public AuditFailedReasonListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuditFailedReasonListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_audit_failed_reason_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AuditFailedReasonListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class AuditFailedReasonListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvReason;

        public AuditFailedReasonListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvReason = itemView.findViewById(R.id.tv_reason);
        }

        public void bindView(int position) {
            String str = mList.get(position);
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
            // The leading space is the character the bullet span replaces, and the tab separates
            // the bullet from the reason text.
            SpannableString spannableString = new SpannableString(" \t" + str);
            // With a check count of 2 and four reasons, rows 0 and 1 are black and rows 2 and 3
            // are gray.
            if (position < mCheckCount) {
                // Spans only index 0 to 1, the single leading space.
                spannableString.setSpan(new CenterImageSpan(mContext, R.drawable.shape_circle_black),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Set on both branches because a recycled view keeps its previous color.
                tvReason.setTextColor(Color.BLACK);
            } else {
                spannableString.setSpan(new CenterImageSpan(mContext, R.drawable.shape_circle_gray),
                        0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvReason.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            }
            tvReason.setText(spannableString);
        }
    }
}
