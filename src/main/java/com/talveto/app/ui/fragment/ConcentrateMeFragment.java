/*
 * Shows a list of collect entries fetched for the current member id, along with a letter index for
 * jumping through the list, a highlighted count, and per-row actions to chat, open an enterprise
 * page, or follow and unfollow. When the view is first created, the list is filled from a JSON
 * cache in preferences and then reloaded from the server. Each successful load rewrites that cache
 * and rebuilds the list, the letter index and the count. mCollectList backs the adapter, the
 * letter index and every dialog action. mCurrentPosition is set on each row tap and tells the
 * dialog handler and the follow/unfollow calls which entry to act on.
 */
package com.talveto.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.CollectBean;
import com.talveto.app.bean.CollectListBean;
import com.talveto.app.bean.LetterBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.search.SearchConcentrateMeEnterpriseActivity;
import com.talveto.app.ui.adapter.CollectListAdapter;
import com.talveto.app.ui.adapter.LetterListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.CenterListSelectDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ConcentrateMeFragment extends BaseFragment {

    /**
     * Matched in onActivityResult so that only an OK result from the search screen triggers a
     * refresh.
     */
    private static final int REQUEST_CODE_SEARCH_ENTERPRISE = 1000;

    /**
     * Kept across view recreation: onCreateView inflates and initialises only while this is null,
     * so the adapters, listeners and first load run once per fragment instance.
     */
    private View mRootView;
    /**
     * Index into mCollectList of the last tapped row. The dialog handler, collectEnterprise and
     * deleteCollect all read the entry from here, so it must be set before the dialog is shown.
     */
    private int mCurrentPosition;

    /**
     * Created lazily in showListSelectDialog and cleared in onDestroyView, so a fresh dialog is
     * built after the view is torn down.
     */
    private CenterListSelectDialog mListSelectDialog;

    private LinearLayoutManager mCollectLayoutManager;
    /**
     * Derived from mCollectList by setLetterList and rebuilt whenever that list is replaced, so it
     * is never edited on its own.
     */
    private List<LetterBean> mLetterList;
    private List<CollectBean> mCollectList;
    private LetterListAdapter mLetterListAdapter;
    private CollectListAdapter mCollectListAdapter;

    private View viewFilter;
    private ConstraintLayout clSearchEnterprise;
    private TextView tvConcentrateMeCount;
    private SmartRefreshLayout srlCollectList;
    private RecyclerView rvCollectList;
    private RecyclerView rvLetterList;

    public static ConcentrateMeFragment newInstance() {
        return new ConcentrateMeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained root view is returned as is, which avoids re-running loadData and issuing
        // another request each time the fragment's view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_concentrate_me, container, false);
            initData();
            initView();
            loadData();
        }

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view it was shown over. Nulling it
        // makes showListSelectDialog construct a new one next time.
        if (mListSelectDialog != null) {
            mListSelectDialog.dismiss();
            mListSelectDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful search result means the follow state may have changed, so both this list
        // and the parent's list are reloaded.
        if (requestCode == REQUEST_CODE_SEARCH_ENTERPRISE && resultCode == Activity.RESULT_OK) {
            refreshView();

            if (getParentFragment() != null) {
                // The cast requires the parent fragment to be a CustomFragment; any other parent
                // type would throw here.
                CustomFragment customFragment = (CustomFragment) getParentFragment();
                customFragment.refreshMyConcernList();
            }
        }
    }

    private void initData() {
        mLetterList = new ArrayList<>();
        mCollectList = new ArrayList<>();

        // The adapters keep references to these same list objects, so later code must clear and
        // refill them in place and then notify, never reassign them.
        mLetterListAdapter = new LetterListAdapter(mActivity, mLetterList);
        mLetterListAdapter.setListClick(mLetterListClick);

        mCollectListAdapter = new CollectListAdapter(mActivity, mCollectList);
        mCollectListAdapter.setListClick(mCollectListClick);
        mCollectListAdapter.setType("key_concentrate_me");

        mCollectLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
    }

    private void initView() {
        clSearchEnterprise = mRootView.findViewById(R.id.cl_search_enterprise);
        tvConcentrateMeCount = mRootView.findViewById(R.id.tv_concentrate_me_count);
        viewFilter = mRootView.findViewById(R.id.view_filter);
        srlCollectList = mRootView.findViewById(R.id.srl_collect_list);
        rvCollectList = mRootView.findViewById(R.id.rv_collect_list);
        rvLetterList = mRootView.findViewById(R.id.rv_letter_list);

        srlCollectList.setRefreshHeader(new ClassicsHeader(mActivity));
        srlCollectList.setOnRefreshListener(mRefresh);
        // Blocks interaction with the list while a refresh is running, since the backing list is
        // cleared and refilled when the response arrives.
        srlCollectList.setDisableContentWhenRefresh(true);
        srlCollectList.setEnableLoadMore(false);

        rvCollectList.setLayoutManager(mCollectLayoutManager);
        rvCollectList.setAdapter(mCollectListAdapter);
        rvCollectList.addItemDecoration(new DividerItemDecoration(mActivity, 0.5f, R.color.color_F3F3F3));
        rvCollectList.setFocusable(false);

        rvLetterList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvLetterList.setAdapter(mLetterListAdapter);
        rvLetterList.setFocusable(false);

        // Shows the zero count text before any cache or server data has been applied.
        setConcentrateMeCount(0);

        clSearchEnterprise.setOnClickListener(mClick);
    }

    /**
     * 加载数据
     *
     */
    private void loadData() {
        // Cached entries are shown first. If there were any, the fetch runs silently; otherwise
        // autoRefresh shows the header and reaches the same fetch through mRefresh.
        getConcentrateMeEnterpriseCache();

        if (mCollectList.size() > 0) {
            getConcentrateMeEnterpriseList();
        } else {
            srlCollectList.autoRefresh();
        }
    }

    private void setConcentrateMeCount(int count) {
        // Any count of zero or below is shown as "0", so the highlighted span always covers at
        // least one character.
        String number = "0";

        if (count > 0) {
            number = String.valueOf(count);
        }

        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_F16060));
        SpannableStringBuilder spBuilder = new SpannableStringBuilder("已被");
        spBuilder.append(number).append("个用户关注");
        // The span starts at index 2, right after the two-character prefix, and ends after the
        // digits. For example, count 15 gives number "15" and a span covering indices 2 to 4.
        spBuilder.setSpan(span, 2, number.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvConcentrateMeCount.setText(spBuilder);
    }

    private void getConcentrateMeEnterpriseCache() {
        // Reads the JSON saved by saveConcentrateMeEnterpriseCache; an empty string means nothing
        // has been cached yet and the list stays empty.
        String cacheJson = PreferencesUtil.getString("user_info", "key_concentrate_me_enterprise_list_cache", "");
        if (!TextUtils.isEmpty(cacheJson)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic CollectListBean type, so getResult returns a typed
            // bean instead of a map.
            ServiceResult<CollectListBean> serviceResult = gson.fromJson(cacheJson, new TypeToken<ServiceResult<CollectListBean>>(){}.getType());
            if (serviceResult != null) {
                setConcentrateMeEnterpriseList(serviceResult);
            }
        }
    }

    /**
     * Stores the whole server response unchanged, so the next cold start can rebuild exactly this
     * list before the network call returns.
     */
    private void saveConcentrateMeEnterpriseCache(ServiceResult<CollectListBean> serviceResult) {
        Gson gson = new Gson();
        String cacheJson = gson.toJson(serviceResult);
        PreferencesUtil.setData("user_info", "key_concentrate_me_enterprise_list_cache", cacheJson);
    }

    private void setConcentrateMeEnterpriseList(ServiceResult<CollectListBean> serviceResult) {
        CollectListBean bean = serviceResult.getResult();
        // Clearing first means a null result or an empty collect list leaves the screen empty,
        // with the count at 0 and the filter background removed.
        mCollectList.clear();

        if (bean != null) {
            List<CollectBean> collect = bean.getCollect();
            // Only a non-empty list gets the divider-coloured filter background; the fall-through
            // path below handles every empty case.
            if (collect != null && !collect.isEmpty()) {
                mCollectList.addAll(collect);
                setLetterList();

                viewFilter.setBackground(ContextCompat.getDrawable(mActivity, R.color.color_F3F3F3));
                setConcentrateMeCount(mCollectList.size());
                mCollectListAdapter.notifyDataSetChanged();
                return;
            }
        }

        setLetterList();
        viewFilter.setBackground(null);
        setConcentrateMeCount(mCollectList.size());
        mCollectListAdapter.notifyDataSetChanged();
    }

    private void setLetterList() {
        mLetterList.clear();

        // Each distinct non-empty letter becomes one index entry pointing at its first occurrence.
        // For example, letters A, A, B, B at indices 0 to 3 give A→0 and B→2. Entries without a
        // letter are skipped.
        if (!mCollectList.isEmpty()) {
            List<String> letterTemp = new ArrayList<>();

            for (int i = 0; i < mCollectList.size(); i++) {
                CollectBean bean = mCollectList.get(i);
                String letter = bean.getLetter();

                // Deduplication works by tracking letters already seen, so the index order follows
                // the first appearance of each letter in mCollectList; no sorting is done here.
                if (!TextUtils.isEmpty(letter) && !letterTemp.contains(letter)) {
                    letterTemp.add(letter);

                    LetterBean letterBean = new LetterBean();
                    letterBean.setLetter(letter);
                    letterBean.setPosition(i);

                    mLetterList.add(letterBean);
                }
            }
        }

        /* 设置字母导航栏显示与否 */
        rvLetterList.setVisibility(mCollectList.size() < 20 ? View.GONE : View.VISIBLE);
        mLetterListAdapter.notifyDataSetChanged();
    }

    public void refreshView() {
        // Scrolls back to the top before reloading so the view does not stay at a position that
        // may no longer exist after the list is replaced.
        rvCollectList.scrollToPosition(0);
        srlCollectList.autoRefresh();
    }

    private void openChat(String id) {
        // A chat requires a stored IM account for the logged-in user as well as a non-empty target
        // id; either one missing ends with a toast instead of opening a session.
        String imAccount = PreferencesUtil.getString("user_info", "key_user_account", "");
        if (TextUtils.isEmpty(imAccount)) {
            ToastMaster.toast("聊天组件初始化失败，请重新登录");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            ToastMaster.toast("企业信息错误，请重新刷新数据");
            return;
        }

        SessionHelper.startP2PSession(mActivity, id, null);
    }

    private void showListSelectDialog(String collectId) {
        List<String> list = new ArrayList<>();
        list.add("发消息");
        list.add("打开企业首页");

        // collectId acts as a three-state flag: "1" adds the already-following item, any other
        // non-empty value adds the follow item, and empty leaves only the first two items. Item
        // positions 0, 1 and 2 match the branches in mDialogClick.
        if (!TextUtils.isEmpty(collectId)) {
            list.add("1".equals(collectId) ? "已关注" : "关注");
        }

        // On first use the dialog is created and shown, then filled with the list. A later call
        // refills it and shows it only when it is not already visible.
        if (mListSelectDialog == null) {
            mListSelectDialog = new CenterListSelectDialog(mActivity);
            mListSelectDialog.show();

            mListSelectDialog.setList(list);
            mListSelectDialog.setClickListener(mDialogClick);
        } else if (!mListSelectDialog.isShowing()) {
            mListSelectDialog.setList(list);
            mListSelectDialog.show();
        }
    }

    private void getConcentrateMeEnterpriseList() {
        String memberId = MemberUtils.getMemberId(mActivity);

        // The request runs on the io scheduler and its callbacks run on the main thread, so
        // onSuccess and onError can touch views and adapters directly.
        ServiceClient.getService()
                .getConcentrateMeEnterpriseList(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CollectListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CollectListBean> serviceResult) {
                        // The cache is written before the list is rebuilt, so the saved copy
                        // always matches the most recent successful response.
                        saveConcentrateMeEnterpriseCache(serviceResult);

                        setConcentrateMeEnterpriseList(serviceResult);
                        srlCollectList.finishRefresh();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast(error);
                        srlCollectList.finishRefresh();
                    }
                });
    }

    private void collectEnterprise() {
        showProgress("关注中。。。");

        String memberId = MemberUtils.getMemberId(mActivity);
        // The entry is captured now, so a later row tap that changes mCurrentPosition does not
        // alter which entry the response updates.
        CollectBean collectBean = mCollectList.get(mCurrentPosition);
        String collectedMember = collectBean.getCollectorMember();

        ServiceClient.getService()
                .collectEnterprise(memberId, collectedMember)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> serviceResult) {
                        // A null result is stored as an empty string. In that case the entry still
                        // counts as not followed, and the dialog offers follow again next time.
                        String collectId = serviceResult.getResult();
                        collectId = TextUtils.isEmpty(collectId) ? "" : collectId;

                        collectBean.setAlreadyCollector(collectId);

                        // The parent list is refreshed so its own followed list reflects the
                        // change just made here.
                        if (getParentFragment() != null) {
                            CustomFragment cacheFragment = (CustomFragment) getParentFragment();
                            cacheFragment.refreshMyConcernList();
                        }

                        ToastMaster.toast("关注成功");
                        hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast(error);
                        hideProgress();
                    }
                });
    }

    private void deleteCollect() {
        CollectBean collectBean = mCollectList.get(mCurrentPosition);

        String collectId = collectBean.getAlreadyCollector();
        // Unfollowing needs the stored collect id; an entry without one cannot be removed and no
        // request is sent.
        if (TextUtils.isEmpty(collectId)) {
            ToastMaster.toast("企业信息错误，请重新刷新数据");
            return;
        }

        showProgress("取消关注中。。。");

        ServiceClient.getService()
                .deleteCollect(collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        // Clearing the id makes the entry count as not followed, so the dialog's
                        // third item will offer follow next time.
                        collectBean.setAlreadyCollector("");
                        if (getParentFragment() != null) {
                            CustomFragment cacheFragment = (CustomFragment) getParentFragment();
                            cacheFragment.refreshMyConcernList();
                        }

                        ToastMaster.toast("已取消关注");
                        hideProgress();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        ToastMaster.toast(error);
                        hideProgress();
                    }
                });
    }

    ///////////////////////////////////////// 点击事件 ////////////////////////////////////////////

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starting the search screen for a result is what lets onActivityResult refresh the
            // lists when it returns OK.
            if (v.getId() == R.id.cl_search_enterprise) {
                Intent intent = new Intent(mActivity, SearchConcentrateMeEnterpriseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SEARCH_ENTERPRISE);
            }
        }
    };

    private OnListClickListener mCollectListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            mCurrentPosition = position;

            CollectBean collectBean = mCollectList.get(mCurrentPosition);
            String collectedId = collectBean.getCollectorMember();
            String enterpriseId = collectBean.getField7();
            String flowerMember = collectBean.getFlowermember();
            String collectId = collectBean.getAlreadyCollector();

            // The dialog opens only for entries whose flowermember is "2" or that carry a field7
            // enterprise id. For "2", the follow item is labelled by whether a collect id exists;
            // for field7-only entries no follow item is added. Every other entry opens a chat
            // directly.
            if ("2".equals(flowerMember) || !TextUtils.isEmpty(enterpriseId)) {
                showListSelectDialog("2".equals(flowerMember) ? (TextUtils.isEmpty(collectId) ? "0" : "1") : "");
            } else {
                openChat(collectedId);
            }
        }
    };

    private OnListClickListener mLetterListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            LetterBean letterBean = mLetterList.get(position);
            final int toPosition = letterBean.getPosition();

            // The bounds check guards against an index entry that points past a list replaced
            // since the index was built.
            if (toPosition >= 0 && toPosition < mCollectList.size()) {
                // Posting defers the scroll until after any pending layout pass. A zero offset
                // puts the first entry for that letter at the top of the list.
                rvCollectList.post(new Runnable() {
                    @Override
                    public void run() {
                        mCollectLayoutManager.scrollToPositionWithOffset(toPosition, 0);
                    }
                });
            }
        }
    };

    private CenterListSelectDialog.OnClickListener mDialogClick = new CenterListSelectDialog.OnClickListener() {
        @Override
        public void onListClick(int position) {
            CollectBean collectBean = mCollectList.get(mCurrentPosition);
            String collectTo = collectBean.getCollectorMember();
            String enterpriseId = collectBean.getField7();
            String flowerMember = collectBean.getFlowermember();

            if (position == 0) { // 发消息
                openChat(collectTo);
            } else if (1 == position) { // 打开企业主页
                // For flowermember "2" the member id doubles as the enterprise id. Otherwise
                // field7 is used, and if neither is present a toast is shown instead.
                String id = "2".equals(flowerMember) ? collectTo : (!TextUtils.isEmpty(enterpriseId) ? enterpriseId : "");
                if (!TextUtils.isEmpty(id)) {
                    EnterpriseDetailActivity.show(mActivity, id);
                } else {
                    ToastMaster.toast("企业信息错误，请重新刷新数据");
                }
            } else if (2 == position) { // 关注、取消关注企业
                // Follow or unfollow is chosen from the entry's current collect id, not from the
                // label shown, so the action matches the state as of this tap.
                if (TextUtils.isEmpty(collectBean.getAlreadyCollector())) {
                    collectEnterprise();
                } else {
                    deleteCollect();
                }
            }

            // The dialog is dismissed after every item, including when a follow or unfollow
            // request is still running.
            mListSelectDialog.dismiss();
        }

        @Override
        public void onDismissClick() {
            mListSelectDialog.dismiss();
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Both pull-to-refresh and autoRefresh end up here; finishRefresh in the observer
            // stops the header on success and on error.
            getConcentrateMeEnterpriseList();
        }
    };
}
