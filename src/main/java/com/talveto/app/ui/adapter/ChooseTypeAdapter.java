package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ChooseTypeBean;
import com.talveto.app.utils.DisplayUtil;

import java.util.List;

/**
 * 两级分类选择（CustomChooseView）中的一列。
 * 父级列：灰底，选中项白底；子级列：白底，选中项红字。
 * A tap marks that item as the only selected one and reports it through the listener.
 */
public class ChooseTypeAdapter extends RecyclerView.Adapter<ChooseTypeAdapter.ChooseTypeViewHolder> {

    private Context mContext;
    private List<ChooseTypeBean> mList;
    private boolean isParentColumn;
    private Listener mListener;

    public ChooseTypeAdapter(Context context, List<ChooseTypeBean> list, boolean isParentColumn) {
        mContext = context;
        mList = list;
        this.isParentColumn = isParentColumn;
    }

    public void setmListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ChooseTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code: one text line, 45dp high.
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(45)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(15), 0);
        textView.setTextSize(14);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return new ChooseTypeViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseTypeViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ChooseTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public ChooseTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ChooseTypeBean item = mList.get(position);
                    for (ChooseTypeBean bean : mList) {
                        bean.setSelected(bean == item);
                    }
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.chooseItem(item);
                    }
                }
            });
        }

        public void bindView(int position) {
            ChooseTypeBean bean = mList.get(position);
            boolean selected = bean.isSelected();
            tvName.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
            if (isParentColumn) {
                tvName.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.white : R.color.color_F3F3F3));
                tvName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                tvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                tvName.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.red : R.color.black));
            }
        }
    }

    public interface Listener {
        void chooseItem(ChooseTypeBean item);
    }
}
