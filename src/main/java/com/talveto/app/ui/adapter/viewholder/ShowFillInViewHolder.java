/*
 * Shows a fill-in question's saved answer as plain text, with its title and a nested list of
 * inputs. Binding only reads from the QuestionBean and nothing flows back to it, so no text
 * watcher is involved. The answer row appears only when inputAfterTitle is "1".
 */
package com.talveto.app.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AnswerBean;
import com.talveto.app.bean.QuestionBean;
import com.talveto.app.ui.adapter.ShowFillInListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowFillInViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout llInput;
    private TextView tvTitle;
    private TextView tvAnswer;
    private RecyclerView rvFillInList;

    private ShowFillInListAdapter mFillInAdapter;

    /**
     * This backing list is shared with mFillInAdapter and is refilled in place on each bind.
     */
    private List<AnswerBean> mFillInList;

    // 需要的数据
    private QuestionBean mQuestion;

    public ShowFillInViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();

        mFillInList = new ArrayList<>();

        mFillInAdapter = new ShowFillInListAdapter(context, mFillInList);

        llInput = itemView.findViewById(R.id.ll_input);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvAnswer = itemView.findViewById(R.id.tv_answer);
        rvFillInList = itemView.findViewById(R.id.rv_fill_in_list);

        // The nested list does not scroll on its own and takes no focus, leaving both to the outer
        // list.
        rvFillInList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvFillInList.setNestedScrollingEnabled(false);
        rvFillInList.setHasFixedSize(true);
        rvFillInList.setFocusable(false);
        rvFillInList.setAdapter(mFillInAdapter);
    }

    public void bindItem(QuestionBean item) {
        mQuestion = item;

        String inputAfterTitle = mQuestion.getInputAfterTitle();
        String title = mQuestion.getTitle();
        String content = mQuestion.getContent();
        List<AnswerBean> inputs = mQuestion.getInputs();

        // Any value other than "1", including null, hides the answer row.
        llInput.setVisibility("1".equals(inputAfterTitle) ? View.VISIBLE : View.GONE);

        tvTitle.setText(title);
        // A null content shows as empty text.
        tvAnswer.setText(content);

        {
            mFillInList.clear();
            // Null inputs leave the list empty, and the refresh below still clears the previous
            // item's rows.
            if (inputs != null) {
                mFillInList.addAll(inputs);
            }
            mFillInAdapter.notifyDataSetChanged();
        }
    }

}
