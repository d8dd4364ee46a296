/*
 * Searches enterprises for the current member by a typed keyword and lets the user act on each
 * result. Pressing the keyboard's search action with non-blank text stores the keyword in
 * mSearchContent and calls searchEnterprise, which empties mList, clears the count, scrolls to the
 * top and refills the list from the service. Tapping a row records mCurrentPosition. Depending on
 * flowermember and field7, the row either opens a P2P chat at once or shows a
 * CenterListSelectDialog, and that dialog's handler reads the same position to chat, open the
 * enterprise page, follow or unfollow. Follow changes update the row's CollectBean in place and
 * set RESULT_OK for the caller.
 */
package com.talveto.app.ui.activity.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CollectBean;
import com.talveto.app.bean.CollectListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.adapter.CollectListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.CenterListSelectDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchConcentrateMeEnterpriseActivity extends BaseAppCompatActivity {

    private EditText etSearchProduct;

    private ImageView ivDelete;

    private TextView tvTotalCount;

    private RecyclerView rvCollectList;

    private CollectListAdapter mAdapter;

    private List<CollectBean> mList;

    /**
     * Index into mList of the last tapped row. mListClick sets it, and the dialog handler,
     * collectEnterprise and deleteCollect read it, so it must be set before the dialog appears.
     */
    private int mCurrentPosition;

    /**
     * Keyword of the last submitted search. It is used both as the request parameter and in the
     * count text, so later edits to the field do not change either until the next search.
     */
    private String mSearchContent;

    /**
     * Created on first use and then reused for later taps; onDestroy dismisses it and sets it to
     * null.
     */
    private CenterListSelectDialog mListSelectDialog;

    /**
     * Clearing the text here fires mTextWatcher, which hides the clear icon again.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_delete:
                    etSearchProduct.setText("");
                    break;
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear icon is visible only while the field holds text; TextUtils.isEmpty also
            // treats null as empty.
            if (TextUtils.isEmpty(charSequence)) {
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private TextView.OnEditorActionListener mEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                String searchContent = etSearchProduct.getText().toString();
                // Whitespace-only input is rejected: "  " is not empty, but it trims to an empty
                // string, so the toast is shown and no request is sent. The untrimmed text is
                // stored, so any surrounding spaces go to the server.
                if (!TextUtils.isEmpty(searchContent) && !TextUtils.isEmpty(searchContent.trim())) {
                    mSearchContent = searchContent;
                    searchEnterprise();
                } else {
                    ToastMaster.toast("搜索内容不能为空！");
                }
            }
            // Returning false reports the action as not consumed, so the framework's default
            // handling still runs.
            return false;
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            mCurrentPosition = position;
            CollectBean collect = mList.get(mCurrentPosition);
            String collectorId = collect.getCollectorMember();
            String field7 = collect.getField7();
            String flowerMember = collect.getFlowermember();
            String collectStatus = collect.getAlreadyCollector();
            // Rows with flowermember "2" or a non-empty field7 get the options dialog, and all
            // other rows chat directly with the collector member. For "2" rows the dialog gets a
            // follow item: status "1" when alreadyCollector is set, otherwise "0". For rows that
            // have only field7, "" is passed, which gives a two-item dialog.
            if ("2".equals(flowerMember) || !TextUtils.isEmpty(field7)) {
                if ("2".equals(flowerMember)) {
                    String collectStatusCode = TextUtils.isEmpty(collectStatus) ? "0" : "1";
                    showListSelectDialog(collectStatusCode);
                } else {
                    showListSelectDialog("");
                }
            } else {
                openChat(collectorId);
            }
        }
    };

    private CenterListSelectDialog.OnClickListener mDialogClick = new CenterListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            CollectBean collect = mList.get(mCurrentPosition);
            String collectorId = collect.getCollectorMember();
            String field7 = collect.getField7();
            String flowerMember = collect.getFlowermember();
            // Positions follow the order of items built in showListSelectDialog: 0 sends a
            // message, 1 opens the enterprise page, and 2 toggles follow. Item 2 exists only for
            // flowermember "2" rows.
            if (position == 0) {
                openChat(collectorId);
            } else if (1 == position) {
                // The enterprise id is the collector member for flowermember "2" rows and field7
                // for other rows. If both are empty, an error toast is shown instead.
                String enterpriseId = "";
                if ("2".equals(flowerMember)) {
                    enterpriseId = collectorId;
                } else {
                    if (!TextUtils.isEmpty(field7)) {
                        enterpriseId = field7;
                    }
                }
                if (TextUtils.isEmpty(enterpriseId)) {
                    ToastMaster.toast("企业信息错误，请重新刷新数据");
                } else {
                    EnterpriseDetailActivity.show(SearchConcentrateMeEnterpriseActivity.this, enterpriseId);
                }
            } else if (2 == position) {
                // alreadyCollector holds the follow record id. When it is empty the enterprise is
                // followed; otherwise that id is deleted.
                String collectId = collect.getAlreadyCollector();
                if (TextUtils.isEmpty(collectId)) {
                    collectEnterprise();
                } else {
                    deleteCollect();
                }
            }
            // The dialog is dismissed after every choice, including those that only show an error
            // toast.
            mListSelectDialog.dismiss();
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_concentrate_me_enterprise);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the activity goes away so its window does not outlive it.
        if (null != mListSelectDialog) {
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }
        etSearchProduct.removeTextChangedListener(mTextWatcher);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * Runs before initView because initView attaches mAdapter to the RecyclerView. The adapter is
     * built over mList itself, so later clear and addAll calls on mList, followed by
     * notifyDataSetChanged, are what the list shows.
     */
    private void initData() {
        mSearchContent = "";
        mList = new ArrayList<>();
        mAdapter = new CollectListAdapter(SearchConcentrateMeEnterpriseActivity.this, mList);
        mAdapter.setListClick(mListClick);
        mAdapter.setType("key_concentrate_me");
    }

    private void initView() {
        initToolbar();
        etSearchProduct = (EditText) findViewById(R.id.et_search_product);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        rvCollectList = (RecyclerView) findViewById(R.id.rv_collect_list);
        rvCollectList.setLayoutManager(new LinearLayoutManager(SearchConcentrateMeEnterpriseActivity.this, LinearLayoutManager.VERTICAL, false));
        rvCollectList.setAdapter(mAdapter);
        rvCollectList.addItemDecoration(new DividerItemDecoration(SearchConcentrateMeEnterpriseActivity.this, 0.5f, R.color.color_F3F3F3));
        rvCollectList.setFocusable(false);

        etSearchProduct.addTextChangedListener(mTextWatcher);
        etSearchProduct.setOnEditorActionListener(mEditorAction);
        ivDelete.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void scrollToTop() {
        rvCollectList.stopScroll();
        rvCollectList.scrollTo(0, 0);
    }

    private void openChat(String accountId) {
        // A chat needs an account stored under "user_info"/"key_user_account". When that account
        // or the target id is empty, a toast is shown and no session starts.
        String account = PreferencesUtil.getString("user_info", "key_user_account", "");
        if (TextUtils.isEmpty(account)) {
            ToastMaster.toast("聊天组件初始化失败，请重新登录");
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            ToastMaster.toast("企业信息错误，请重新刷新数据");
            return;
        }
        // 启动聊天界面
        SessionHelper.startP2PSession(SearchConcentrateMeEnterpriseActivity.this, accountId, null);
    }

    /**
     * The message and enterprise-page items are always present. A third follow item is added only
     * when collectStatus is non-empty: "1" gives the followed label, and any other value gives the
     * follow label.
     */
    private void showListSelectDialog(String collectStatus) {
        List<String> list = new ArrayList<>();
        list.add("发消息");
        list.add("打开企业首页");
        if (!TextUtils.isEmpty(collectStatus)) {
            if ("1".equals(collectStatus)) {
                list.add("已关注");
            } else {
                list.add("关注");
            }
        }

        // The first call creates the dialog, shows it, then sets its items and listener. Later
        // calls only replace the items and show the dialog when it is hidden, so a tap while it is
        // visible leaves its items unchanged.
        if (null == mListSelectDialog) {
            mListSelectDialog = new CenterListSelectDialog(SearchConcentrateMeEnterpriseActivity.this);
            mListSelectDialog.show();
            mListSelectDialog.setList(list);
            mListSelectDialog.setClickListener(mDialogClick);
        } else {
            if (!mListSelectDialog.isShowing()) {
                mListSelectDialog.setList(list);
                mListSelectDialog.show();
            }
        }
    }

    private void searchEnterprise() {
        showProgress("搜索中。。。");
        String memberId = MemberUtils.getMemberId(SearchConcentrateMeEnterpriseActivity.this);
        // Old results are cleared before the request, so a failed search leaves an empty list and
        // a blank count.
        mList.clear();
        tvTotalCount.setText("");
        mAdapter.notifyDataSetChanged();
        //滑动到顶部
        scrollToTop();
        ServiceClient.getService().searchEnterprise(memberId, mSearchContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CollectListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CollectListBean> collectListBeanServiceResult) {
                        CollectListBean collectListBean = collectListBeanServiceResult.getResult();
                        if (null != collectListBean) {
                            String countNum = collectListBean.getCount();
                            List<CollectBean> list = collectListBean.getCollect();
                            // The count arrives as a string. A non-numeric or null value makes
                            // parseInt throw, and the exception is caught, leaving count at 0;
                            // negative values also stay 0. For example, "12" shows a 12-record
                            // message, while "abc" shows the no-records text even when rows come
                            // back.
                            int count = 0;
                            try {
                                int totalCount = Integer.parseInt(countNum);
                                if (totalCount > 0) {
                                    count = totalCount;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (count > 0) {
                                tvTotalCount.setText("共有" + String.valueOf(count) + "条符合“" + mSearchContent + "”记录");
                            } else {
                                tvTotalCount.setText("没有符合的记录。");
                            }

                            // Rows are appended to the emptied mList; a null or empty list leaves
                            // it empty.
                            if (null != list && !list.isEmpty()) {
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tvTotalCount.setText("没有符合的记录。");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // A fixed retry toast is shown here rather than the error message.
                        ToastMaster.toast("搜索失败，请重试");
                        hideProgress();
                    }
                });
    }

    private void collectEnterprise() {
        showProgress("关注中。。。");
        String memberId = MemberUtils.getMemberId(SearchConcentrateMeEnterpriseActivity.this);
        // The bean read here is the object that onSuccess updates.
        CollectBean collect = mList.get(mCurrentPosition);
        String collectorId = collect.getCollectorMember();
        ServiceClient.getService().collectEnterprise(memberId, collectorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> stringServiceResult) {
                        String collectStatusId = stringServiceResult.getResult();
                        // Storing the returned id makes the next dialog show the followed label,
                        // and a second tap deletes by that id. A null or empty result is stored as
                        // "".
                        collect.setAlreadyCollector(TextUtils.isEmpty(collectStatusId) ? "" : collectStatusId);
                        // RESULT_OK tells the launching activity that follow state changed.
                        setResult(RESULT_OK);
                        ToastMaster.toast("关注成功");
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast(message);
                        hideProgress();
                    }
                });
    }

    private void deleteCollect() {
        CollectBean collect = mList.get(mCurrentPosition);
        String collectStatusId = collect.getAlreadyCollector();
        // Without a record id there is nothing to delete, so a toast is shown and no request is
        // made.
        if (TextUtils.isEmpty(collectStatusId)) {
            ToastMaster.toast("企业信息错误，请重新刷新数据");
            return;
        }
        showProgress("取消关注中。。。");
        ServiceClient.getService().deleteCollect(collectStatusId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        // Clearing alreadyCollector makes the next dialog offer follow again.
                        collect.setAlreadyCollector("");
                        setResult(RESULT_OK);
                        ToastMaster.toast("已取消关注");
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast(message);
                        hideProgress();
                    }
                });
    }
}
