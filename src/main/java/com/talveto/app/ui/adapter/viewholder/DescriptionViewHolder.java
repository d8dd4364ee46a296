/*
 * Binds a description item, shown as its title plus a vertical list of picture strings. Each
 * option's content string is copied into the holder's own list, which the picture adapter shares,
 * and the adapter is then refreshed.
 */
package com.talveto.app.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AnswerBean;
import com.talveto.app.bean.QuestionBean;
import com.talveto.app.ui.adapter.PictureListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DescriptionViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private RecyclerView rvPictureList;

    private PictureListAdapter mPictureAdapter;

    /**
     * This list is shared with mPictureAdapter from construction and is refilled in place on every
     * bind.
     */
    private List<String> mPictureList;

    public DescriptionViewHolder(View itemView) {
        super(itemView);

        Context context = itemView.getContext();

        mPictureList = new ArrayList<>();

        mPictureAdapter = new PictureListAdapter(context, mPictureList);

        tvTitle = itemView.findViewById(R.id.tv_title);
        rvPictureList = itemView.findViewById(R.id.rv_picture_list);

        rvPictureList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The nested list takes no focus and does not scroll on its own, leaving both to the outer
        // list.
        rvPictureList.setFocusable(false);
        rvPictureList.setNestedScrollingEnabled(false);
        rvPictureList.setHasFixedSize(true);
        rvPictureList.setAdapter(mPictureAdapter);
    }

    public void bindItem(QuestionBean item) {
        String title = item.getTitle();
        List<AnswerBean> options = item.getOptions();

        tvTitle.setText(title);

        {
            mPictureList.clear();
            // Null options leave the picture list empty. Otherwise each option adds exactly one
            // entry, in order, even when its content is null.
            if (options != null) {
                List<String> temp = new ArrayList<>();
                for (AnswerBean answer : options) {
                    temp.add(answer.getContent());
                }
                mPictureList.addAll(temp);
            }
            // Runs even when options is null, so a recycled holder drops the previous item's
            // pictures.
            mPictureAdapter.notifyDataSetChanged();
        }
    }
}
