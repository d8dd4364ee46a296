/*
 * Displays filled-in answers as read-only rows in a RecyclerView. Each row shows a field name and
 * the text entered for it, both read from the list at bind time. The list is used as passed, with
 * no copy.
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

/**
 * Fill in list adapter.
 */
public class ShowFillInListAdapter extends RecyclerView.Adapter {

    private List<AnswerBean> mList;
    private LayoutInflater mInflater;

    public ShowFillInListAdapter(Context context, List<AnswerBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_show_fill_in_list, parent, false));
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
        private TextView tvAnswer;

        private AnswerBean mAnswer;

        private ListViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvAnswer = view.findViewById(R.id.tv_answer);
        }

        /**
         * Both views are set on every bind, so a recycled row never keeps the text of the entry it
         * showed before; a null content simply leaves the answer view empty.
         */
        private void bindItem(int position) {
            mAnswer = mList.get(position);
            String fieldName = mAnswer.getName();
            String answer = mAnswer.getContent();
            tvTitle.setText(fieldName);
            tvAnswer.setText(answer);
        }
    }
}
