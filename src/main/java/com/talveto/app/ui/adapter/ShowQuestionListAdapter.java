/*
 * Shows a survey's questions in a RecyclerView, using a different row layout and holder class for
 * each kind of question. getItemViewType maps each question's type string to one of three codes,
 * and onCreateViewHolder inflates the layout that matches the code. onBindViewHolder then picks
 * the bind call by holder class, so all three methods must stay in step when a question type is
 * added.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.QuestionBean;
import com.talveto.app.ui.adapter.viewholder.DescriptionViewHolder;
import com.talveto.app.ui.adapter.viewholder.ShowChoiceViewHolder;
import com.talveto.app.ui.adapter.viewholder.ShowFillInViewHolder;

import java.util.List;

/**
 * Show question list by question type.
 */
public class ShowQuestionListAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and read back by onCreateViewHolder; they only
     * need to be distinct from each other.
     */
    private static final int TYPE_DESCRIPTION = 0x0;
    private static final int TYPE_CHOICE = 0x1;
    private static final int TYPE_FILL_IN = 0x2;

    private List<QuestionBean> mList;
    private LayoutInflater mInflater;

    public ShowQuestionListAdapter(Context context, List<QuestionBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        QuestionBean questionBean = mList.get(position);
        String type = questionBean.getType();
        // For example, "single" and "multi" share the choice row, "input" gets the fill-in row,
        // and anything else, including a null type, falls through to the description row.
        if ("single".equals(type) || "multi".equals(type)) {
            return TYPE_CHOICE;
        } else if ("input".equals(type)) {
            return TYPE_FILL_IN;
        } else {
            return TYPE_DESCRIPTION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (TYPE_CHOICE == viewType) {
            holder = new ShowChoiceViewHolder(mInflater
                    .inflate(R.layout.item_question_choice, parent, false));
        } else if (TYPE_FILL_IN == viewType) {
            holder = new ShowFillInViewHolder(mInflater
                    .inflate(R.layout.item_question_show_fill_in, parent, false));
        } else {
            holder = new DescriptionViewHolder(mInflater
                    .inflate(R.layout.item_question_description, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionBean question = mList.get(position);
        // Dispatches on the holder class rather than the view type; this works because each type
        // code creates exactly one holder class in onCreateViewHolder.
        if (holder instanceof ShowChoiceViewHolder) {
            ((ShowChoiceViewHolder) holder).bindItem(question);
        } else if (holder instanceof ShowFillInViewHolder) {
            ((ShowFillInViewHolder) holder).bindItem(question);
        } else {
            ((DescriptionViewHolder) holder).bindItem(question);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
