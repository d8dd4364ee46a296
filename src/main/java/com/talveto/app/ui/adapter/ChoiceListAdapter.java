package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.bean.AnswerBean;

import java.util.List;

/**
 * 可点选的选项列表，显示同 ShowChoiceListAdapter。
 * The choice is written into each option's content: "1" chosen, "0" not. In single-choice mode a
 * tap chooses that option and clears the rest; otherwise a tap toggles the option.
 */
public class ChoiceListAdapter extends ShowChoiceListAdapter {

    /**
     * This is the list passed to super, so content written here shows on the next bind.
     */
    private List<AnswerBean> mList;
    private boolean mIsOnlyOne;

    public ChoiceListAdapter(Context context, List<AnswerBean> list) {
        super(context, list);
        mList = list;
    }

    /**
     * true 单选，false 多选
     */
    public void setIsOnlyOne(boolean isOnlyOne) {
        mIsOnlyOne = isOnlyOne;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set on every bind, replacing the old listener. The position is read at tap time because
        // the bound one can be stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mIsOnlyOne) {
                    for (int i = 0; i < mList.size(); i++) {
                        // Tapping the option already chosen keeps it chosen; single-choice mode
                        // never clears all options.
                        mList.get(i).setContent(i == clicked ? "1" : "0");
                    }
                } else {
                    AnswerBean answer = mList.get(clicked);
                    // Any content other than "1", null included, counts as not chosen and becomes
                    // "1".
                    answer.setContent("1".equals(answer.getContent()) ? "0" : "1");
                }
                // A full refresh is needed because a single-choice tap can change every row.
                notifyDataSetChanged();
            }
        });
    }
}
