/*
 * Shows a choice question's title, options and fill-in inputs in two nested vertical lists backed
 * by the Show adapters. The holder creates the lists once, shares them with the adapters and
 * refills them in place on each bind. Unlike ChoiceViewHolder, it never reads the question type,
 * so no selection mode is set.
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
import com.talveto.app.ui.adapter.ShowChoiceListAdapter;
import com.talveto.app.ui.adapter.ShowFillInListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowChoiceViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private RecyclerView rvChoiceList;
    private RecyclerView rvFillInList;

    private ShowChoiceListAdapter mChoiceAdapter;
    private ShowFillInListAdapter mFillInAdapter;

    /**
     * These backing lists are held by the adapters from construction, so they must be cleared and
     * refilled, never reassigned.
     */
    private List<AnswerBean> mChoiceList;
    private List<AnswerBean> mFillInList;

    public ShowChoiceViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();

        mChoiceList = new ArrayList<>();
        mFillInList = new ArrayList<>();

        mChoiceAdapter = new ShowChoiceListAdapter(context, mChoiceList);
        mFillInAdapter = new ShowFillInListAdapter(context, mFillInList);

        tvTitle = itemView.findViewById(R.id.tv_title);
        rvChoiceList = itemView.findViewById(R.id.rv_choice_list);
        rvFillInList = itemView.findViewById(R.id.rv_fill_in_list);

        rvChoiceList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Nested scrolling and focus are turned off so the outer list handles both.
        rvChoiceList.setNestedScrollingEnabled(false);
        rvChoiceList.setHasFixedSize(true);
        rvChoiceList.setFocusable(false);
        rvChoiceList.setAdapter(mChoiceAdapter);

        rvFillInList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvFillInList.setNestedScrollingEnabled(false);
        rvFillInList.setHasFixedSize(true);
        rvFillInList.setFocusable(false);
        rvFillInList.setAdapter(mFillInAdapter);
    }

    public void bindItem(QuestionBean item) {
        String title = item.getTitle();
        List<AnswerBean> options = item.getOptions();
        List<AnswerBean> inputs = item.getInputs();

        tvTitle.setText(title);

        {
            mChoiceList.clear();
            // A null options list shows no options.
            if (options != null) {
                mChoiceList.addAll(options);
            }
            // Notified after every refill so a recycled holder never shows the previous question's
            // rows.
            mChoiceAdapter.notifyDataSetChanged();
        }

        {
            mFillInList.clear();
            // Null inputs leave the fill-in list empty.
            if (inputs != null) {
                mFillInList.addAll(inputs);
            }
            mFillInAdapter.notifyDataSetChanged();
        }
    }

}
