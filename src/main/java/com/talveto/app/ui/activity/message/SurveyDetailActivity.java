/*
 * Shows one survey passed in through the launching Intent, fetches its questions from the service,
 * and lets the user either answer and submit them or view them read-only. onCreate calls initData,
 * initView and getSurveyDetail in that order. initData reads the survey and creates one question
 * list that both adapters share. initView fills the header and reads the two answered flags. The
 * fetch then fills the shared list and uses those flags to pick the adapter. Submitting serializes
 * that same list to JSON and, on success, returns RESULT_OK to the caller and closes.
 */
package com.talveto.app.ui.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.QuestionBean;
import com.talveto.app.bean.QuestionListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.SurveyBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.QuestionListAdapter;
import com.talveto.app.ui.adapter.ShowQuestionListAdapter;
import com.talveto.app.ui.dialog.TipsAlertDialog;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷详情页
 *
 */
public class SurveyDetailActivity extends BaseAppCompatActivity {

    /**
     * Extra key that show writes the survey under and initData reads it back from; both sides must
     * use this same constant.
     */
    private static final String KEY_SURVEY = "key_survey";

    private TextView tvTitle, tvPublisher, tvStartDate, tvEndDate, tvPlace, tvSubmit;
    private RecyclerView rvQuestionList;

    private SurveyBean mSurvey;
    private List<QuestionBean> mQuestionList;
    private QuestionListAdapter mQuestionAdapter;
    private ShowQuestionListAdapter mShowQuestionAdapter;

    private boolean mHadAnswer;  //是否已填写过本调查表
    private boolean mCounted;  //是否已作过调查

    private TipsAlertDialog mAlertDialog;


    /**
     * Starts the screen for a result so that the caller learns of a successful submission through
     * requestCode; the survey travels as a Parcelable extra.
     */
    public static void show(Activity activity, SurveyBean survey, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SurveyDetailActivity.class);
        intent.putExtra(KEY_SURVEY, survey);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_detail);
        initData();
        initView();
        getSurveyDetail();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps a dialog that is still showing from outliving the
        // activity window.
        super.onDestroy();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    private void initData() {
        // No null check is made here, yet initView and both requests dereference mSurvey, so the
        // activity must be started through show or with a survey stored under KEY_SURVEY.
        mSurvey = getIntent().getParcelableExtra(KEY_SURVEY);
        // This one list instance goes to both adapters below, so whichever adapter is attached
        // sees what the fetch adds, and doSubmit serializes the same list.
        mQuestionList = new ArrayList<>();
        mQuestionAdapter = new QuestionListAdapter(this, mQuestionList);
        mShowQuestionAdapter = new ShowQuestionListAdapter(this, mQuestionList);
    }

    private void initView() {
        initToolbar();
        tvTitle = findViewById(R.id.tv_title);
        tvPublisher = findViewById(R.id.tv_publisher);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        tvPlace = findViewById(R.id.tv_place);
        rvQuestionList = findViewById(R.id.rv_question_list);
        tvSubmit = findViewById(R.id.tv_submit);

        rvQuestionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvQuestionList.setNestedScrollingEnabled(false);
        rvQuestionList.setHasFixedSize(true);
        rvQuestionList.setFocusable(false);

        String title = mSurvey.getTitle();
        String publisher = mSurvey.getUnit();
        String startDate = "发布时间：" + mSurvey.getPublish_time();
        String endDate = "截止时间：" + mSurvey.getEndtime();
        // With prov "A", city "B" and dist "C" the line reads "调查范围：A B C"; a null part prints as
        // "null".
        String place = "调查范围：" + mSurvey.getProv() + " " + mSurvey.getCity() + " " + mSurvey.getDist();
        // Only the exact string "1" counts as true, and null or any other value gives false;
        // calling equals on the literal avoids a null dereference.
        mHadAnswer = "1".equals(mSurvey.getHadAnswer());
        mCounted = "1".equals(mSurvey.getCounted());
        tvTitle.setText(title);
        tvPublisher.setText(publisher);
        tvStartDate.setText(startDate);
        tvEndDate.setText(endDate);
        tvPlace.setText(place);

        // Only mHadAnswer shows the notice; a survey that is only counted goes to read-only mode
        // without it.
        if (mHadAnswer) {
            showTipsDialog();
        }

    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void showTipsDialog() {
        // The dialog is built and wired once and reused after that; show runs before the header
        // and content setters, so those setters work on a dialog that is already showing.
        if (mAlertDialog == null) {
            mAlertDialog = new TipsAlertDialog(this);
            mAlertDialog.show();
            mAlertDialog.setHeaderVisibility(false);
            mAlertDialog.setContentText("\n您已填写过本调查表！\n", Gravity.CENTER);
            TextView tvConfirm = mAlertDialog.getTvConfirm();
            tvConfirm.setText("知道了");
            tvConfirm.setEnabled(true);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
        } else {
            mAlertDialog.show();
        }
    }

    private void getSurveyDetail() {
        showProgress("加载中...");
        final String mSessionId = MemberUtils.getSessionId(this);
        final String surveyId = mSurvey.getId();
        // The request runs on the io scheduler, and its callbacks come back on the main thread
        // because they touch views.
        ServiceClient.getService().getSurveyDetail(mSessionId, surveyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<QuestionListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<QuestionListBean> response) {
                        // Clearing first means a repeated fetch replaces the questions instead of
                        // appending to them.
                        mQuestionList.clear();
                        QuestionListBean listBean = response.getResult();
                        if (listBean != null) {
                            List<QuestionBean> questionList = listBean.getDetail();
                            if (questionList != null) {
                                mQuestionList.addAll(questionList);

                                //是否已填写过答案
                                if (mHadAnswer || mCounted) {
                                    // When either flag is set the list is shown read-only and the
                                    // submit button is hidden, so it cannot be submitted again;
                                    // otherwise the editing adapter is used and submit is wired to
                                    // mClick.
                                    rvQuestionList.setAdapter(mShowQuestionAdapter);
                                    tvSubmit.setVisibility(View.GONE);
                                } else {
                                    rvQuestionList.setAdapter(mQuestionAdapter);
                                    tvSubmit.setVisibility(View.VISIBLE);
                                    tvSubmit.setOnClickListener(mClick);
                                }
                            }
                        }

                        // The same flag test picks the adapter to notify, and this runs even when
                        // the result or its detail list was null, in which case the list stays
                        // empty after the clear.
                        if (mHadAnswer || mCounted) {
                            mShowQuestionAdapter.notifyDataSetChanged();
                        } else {
                            mQuestionAdapter.notifyDataSetChanged();
                        }

                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //如果键盘打开，则先隐藏键盘
            hideKeyboard();
            // The toolbar back icon and the submit button share this listener and are told apart
            // by view id.
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_submit:
                    doSubmit();
                    break;
            }
        }
    };

    private void doSubmit() {
        showProgress("提交中...");
        final String mSessionId = MemberUtils.getSessionId(this);
        final String surveyId = mSurvey.getId();
        // Gson turns every QuestionBean in the shared list, as it stands when submit is tapped,
        // into one JSON array string, which is sent as the content parameter.
        final String content = new GsonBuilder().create().toJson(mQuestionList);
        Logger.json(content);

        ServiceClient.getService().doSubmitSurvey(mSessionId, surveyId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult response) {
                        ToastMaster.toast("提交成功");
                        // RESULT_OK is what SurveyListActivity checks in onActivityResult before
                        // reloading its list from page 1.
                        setResult(RESULT_OK);
                        finish();
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // On failure the screen stays open with the list untouched, so the user
                        // can tap submit again.
                        ToastMaster.toast("提交失败，请重试");
                        hideProgress();
                    }
                });
    }
}
