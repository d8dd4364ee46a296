/*
 * Shows one editable answer row per AnswerBean and writes typed text straight back into that bean,
 * so the list itself holds the form's current answers. Each holder owns a single TextWatcher that
 * updates whichever bean the holder was last bound to.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AnswerBean;

import java.util.List;

/**
 * 填写表单
 */
public class FillInListAdapter extends RecyclerView.Adapter {
    private List<AnswerBean> mList;
    private LayoutInflater mInflater;

    public FillInListAdapter(Context context, List<AnswerBean> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_fill_in_list, parent, false));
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
        private EditText etAnswer;
        /**
         * Points to the bean currently bound to this holder, and the watcher writes into it. It is
         * set in bindItem before the watcher is reattached.
         */
        private AnswerBean mAnswer;
        private TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each change and stores the whole current text, not only the changed
                // span.
                String content = s.toString();
                mAnswer.setContent(content);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        private ListViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            etAnswer = itemView.findViewById(R.id.et_answer);
            // The watcher is created once per holder and only detached briefly while binding,
            // so rebinding never stacks listeners.
            etAnswer.addTextChangedListener(mTextWatcher);
        }

        private void bindItem(int position) {
            // Both the title and the EditText text are rebound, so a recycled holder shows
            // this bean's stored content and new edits go to this bean.
            mAnswer = mList.get(position);
            String title = mAnswer.getName();
            tvTitle.setText(title);
            // Detaching first keeps the setText below from reaching the watcher. Otherwise a bean
            // whose content is null would have it overwritten with "", because the EditText shows
            // null as empty text.
            etAnswer.removeTextChangedListener(mTextWatcher);
            etAnswer.setText(mAnswer.getContent());
            etAnswer.addTextChangedListener(mTextWatcher);
        }
    }
}
