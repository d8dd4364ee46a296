/*
 * Binds a fill-in question with an editable answer field and a nested list of further inputs. A
 * single watcher, created with the holder, writes every text change into whichever QuestionBean
 * was bound last, so typed answers live in the question objects rather than in the views. The
 * answer row is shown only when inputAfterTitle is "1".
 */
package com.talveto.app.ui.adapter.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.AnswerBean;
import com.talveto.app.bean.QuestionBean;
import com.talveto.app.ui.adapter.FillInListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FillInViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout llInput;
    private TextView tvTitle;
    private EditText etAnswer;
    private RecyclerView rvFillInList;

    private FillInListAdapter mFillInAdapter;

    /**
     * This backing list is shared with mFillInAdapter and is refilled in place on each bind.
     */
    private List<AnswerBean> mFillInList;

    // 需要的数据
    private QuestionBean mQuestion;

    /**
     * The watcher reads mQuestion at call time, so after a rebind its edits go to the new
     * question. It depends on bindItem having run before any text changes.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is stored on every change, so an emptied field stores "".
            String content = s.toString();
            mQuestion.setContent(content);
         }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public FillInViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();

        mFillInList = new ArrayList<>();

        mFillInAdapter = new FillInListAdapter(context, mFillInList);

        llInput = itemView.findViewById(R.id.ll_input);
        tvTitle = itemView.findViewById(R.id.tv_title);
        etAnswer = itemView.findViewById(R.id.et_answer);
        rvFillInList = itemView.findViewById(R.id.rv_fill_in_list);

        // Attached once here; bindItem detaches it only around its own setText.
        etAnswer.addTextChangedListener(mTextWatcher);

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
        List<AnswerBean> inputs = mQuestion.getInputs();

        // Any value other than "1", including null, hides the input row.
        llInput.setVisibility("1".equals(inputAfterTitle) ? View.VISIBLE : View.GONE);

        tvTitle.setText(title);

        // Detached while the saved answer loads, because otherwise setText would fire the watcher
        // and write the text back. For example, a null content would then be stored as "".
        etAnswer.removeTextChangedListener(mTextWatcher);
        etAnswer.setText(mQuestion.getContent());
        etAnswer.addTextChangedListener(mTextWatcher);

        {
            // Null inputs leave the list empty, and the refresh runs either way so the previous
            // item's inputs are cleared.
            mFillInList.clear();
            if (inputs != null) {
                mFillInList.addAll(inputs);
            }
            mFillInAdapter.notifyDataSetChanged();
        }

    }

}
