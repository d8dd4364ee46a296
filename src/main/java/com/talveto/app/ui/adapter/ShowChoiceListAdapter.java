/*
 * Lists answer options in a RecyclerView, showing each option's name and marking the row selected
 * when its stored content says it was chosen. The list passed in is used directly, so each bind
 * reads whatever entry is at that position at that moment.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AnswerBean;

import java.util.List;

public class ShowChoiceListAdapter extends RecyclerView.Adapter {

    private List<AnswerBean> mList;
    private LayoutInflater mInflater;

    public ShowChoiceListAdapter(Context context, List<AnswerBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater
                .inflate(R.layout.item_choice_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ListViewHolder) holder).bindItem(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        private int mPosition;
        private AnswerBean mAnswer;

        private ListViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
        }

        private void bindItem(int position) {
            mPosition = position;
            mAnswer = mList.get(mPosition);
            String fieldName = mAnswer.getName();
            String answer = mAnswer.getContent();
            tvTitle.setText(fieldName);
            // Only the exact string "1" marks the row selected; "0", an empty string or null leave
            // it unselected. Calling equals on the literal means a null content needs no separate
            // check.
            tvTitle.setSelected("1".equals(answer));
        }
    }

}
