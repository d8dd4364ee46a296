/*
 * Binds a choice question by showing its title, its options and any fill-in inputs in two nested
 * vertical lists. The holder creates both backing lists once and hands them to the nested
 * adapters. Each bind clears and refills them from the QuestionBean and then notifies the
 * adapters, so the adapters keep the same list references across recycling. The question's type
 * sets the option adapter's isOnlyOne mode.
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
import com.talveto.app.ui.adapter.ChoiceListAdapter;
import com.talveto.app.ui.adapter.FillInListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle;
    private RecyclerView rvChoiceList;
    private RecyclerView rvFillInList;

    private ChoiceListAdapter mChoiceAdapter;
    private FillInListAdapter mFillInAdapter;

    /**
     * These backing lists are shared with the nested adapters from construction, so they are
     * refilled in place and never replaced.
     */
    private List<AnswerBean> mChoiceList;
    private List<AnswerBean> mFillInList;

    public ChoiceViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();

        mChoiceList = new ArrayList<>();
        mFillInList = new ArrayList<>();

        mChoiceAdapter = new ChoiceListAdapter(context, mChoiceList);
        mFillInAdapter = new FillInListAdapter(context, mFillInList);

        tvTitle = itemView.findViewById(R.id.tv_title);
        rvChoiceList = itemView.findViewById(R.id.rv_choice_list);
        rvFillInList = itemView.findViewById(R.id.rv_fill_in_list);

        rvChoiceList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The nested list does not scroll on its own and takes no focus, so scrolling and focus
        // stay with the outer list.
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
            // A null options list leaves the choice list empty instead of failing.
            if (options != null) {
                mChoiceList.addAll(options);
            }
            // isOnlyOne is true for every type except "multi", including a null type. For example,
            // type "single" gives true and "multi" gives false.
            boolean isOnlyOne = !"multi".equals(item.getType());
            mChoiceAdapter.setIsOnlyOne(isOnlyOne);
            // A full refresh is used because the contents were replaced wholesale.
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
