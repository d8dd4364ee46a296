package com.talveto.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;

/**
 * 资讯分组的标题行：标题和“更多”，布局 item_infomation_title
 */
public class InfoTitleViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private View tvMore;

    public InfoTitleViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvMore = itemView.findViewById(R.id.tv_more);
    }

    public void update(String title) {
        tvTitle.setText(title);
    }

    /**
     * “更多”，由调用方设置点击事件
     */
    public View getTvMore() {
        return tvMore;
    }
}
