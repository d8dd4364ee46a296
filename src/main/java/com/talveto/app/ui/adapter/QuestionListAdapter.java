/*
 * Shows a questionnaire as a mix of three row kinds chosen from each QuestionBean's type string.
 * getItemViewType maps the type to a view type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder hands the bean to that holder's bindItem. The three steps must
 * stay in step, because binding decides by the holder's class rather than by the view type.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.QuestionBean;
import com.talveto.app.ui.adapter.viewholder.ChoiceViewHolder;
import com.talveto.app.ui.adapter.viewholder.DescriptionViewHolder;
import com.talveto.app.ui.adapter.viewholder.FillInViewHolder;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter {

    private static final int TYPE_DESCRIPTION = 0;
    private static final int TYPE_CHOICE = 1;
    private static final int TYPE_FILL_IN = 2;
    private List<QuestionBean> mList;
    private LayoutInflater mInflater;

    public QuestionListAdapter(Context context, List<QuestionBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // "single" and "multi" both become choice rows, "input" becomes a fill-in row, and any
        // other value, including null, becomes a description row; a type of "text", for example,
        // is shown as a description.
        String channelFlag = mList.get(position).getType();
        if ("single".equals(channelFlag) || "multi".equals(channelFlag)) {
            return TYPE_CHOICE;
        } else if ("input".equals(channelFlag)) {
            return TYPE_FILL_IN;
        } else {
            return TYPE_DESCRIPTION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_CHOICE == viewType) {
            return new ChoiceViewHolder(mInflater.inflate(R.layout.item_question_choice, parent, false));
        } else if (TYPE_FILL_IN == viewType) {
            return new FillInViewHolder(mInflater.inflate(R.layout.item_question_fill_in, parent, false));
        } else {
            return new DescriptionViewHolder(mInflater.inflate(R.layout.item_question_description, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionBean bean = mList.get(position);
        if (holder instanceof ChoiceViewHolder) {
            ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
            choiceViewHolder.bindItem(bean);
        } else if (holder instanceof FillInViewHolder) {
            FillInViewHolder fillInViewHolder = (FillInViewHolder) holder;
            fillInViewHolder.bindItem(bean);
        } else {
            // Any holder that is neither choice nor fill-in is cast to DescriptionViewHolder,
            // which holds as long as onCreateViewHolder only makes these three kinds.
            DescriptionViewHolder descriptionViewHolder = (DescriptionViewHolder) holder;
            descriptionViewHolder.bindItem(bean);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
