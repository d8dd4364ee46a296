/*
 * Shows the member's followed enterprises as a swipe-to-delete list with a first-letter index. The
 * list is seeded from a JSON copy kept in preferences and then refreshed from the server.
 * onCreateView builds the view once and runs initData, initView and loadData in that order: the
 * adapters need the lists, the views need the adapters, and loading needs the views. Every cached
 * or fetched result goes through setMyCollectEnterpriseList, which refills mCollectList in place,
 * rebuilds the letter index and footer, and switches the empty state. Returning from search with
 * RESULT_OK and deleting an item also ask the parent CustomFragment to refresh its own list.
 */
package com.talveto.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.CollectBean;
import com.talveto.app.bean.CollectListBean;
import com.talveto.app.bean.LetterBean;
import com.talveto.app.bean.RefreshFollowMessage;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.search.SearchMyConcernEnterpriseActivity;
import com.talveto.app.ui.adapter.CollectListAdapter;
import com.talveto.app.ui.adapter.LetterListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mCollectList and mLetterList are given to the adapters once, in initData. After that they are
 * only cleared and refilled, never reassigned, and each change is followed by
 * notifyDataSetChanged.
 */
public class MyConcernFragment extends BaseFragment {

    /**
     * onActivityResult checks this code so that only results from the search screen trigger a
     * reload.
     */
    private static final int REQUEST_CODE_SEARCH_ENTERPRISE = 1000; // 请求码 - 添加我的关注

    private AppBarLayout appBarLayout;
    private ConstraintLayout clSearchEnterprise; // 搜索框
    private LinearLayoutManager mCollectLayoutManager; // 列表布局管理器
    /**
     * Order matters: each LetterBean position and each swipe or click position is an index into
     * this list.
     */
    private List<CollectBean> mCollectList; // 我的关注列表
    private CollectListAdapter mCollectListAdapter; // 我的关注列表适配器
    private LinearLayout mFootView; // 底部FootView
    /**
     * Rebuilt by setLetterList from mCollectList. Each entry holds a letter and the index of its
     * first item in mCollectList.
     */
    private List<LetterBean> mLetterList; // 首字母列表
    private LetterListAdapter mLetterListAdapter; // 首字母适配器
    /**
     * Stays non-null after the first onCreateView, so a recreated fragment view reuses this layout
     * instead of inflating and loading again.
     */
    private View mRootView; // 根布局
    private SwipeRecyclerView rvCollectList; // 我的关注列表
    private RecyclerView rvLetterList; // 首字母列表
    private SmartRefreshLayout srlCollectList; // 刷新
    private TextView tvCollectListTips; // 滑动提示
    private TextView tvNoData; // 无数据提示
    private View viewFilter; // 有数据时显示背景

    /**
     * 点击事件
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the search box is wired to this listener. It opens the search screen for a
            // result, and onActivityResult handles that result.
            switch (v.getId()) {
                case R.id.cl_search_enterprise:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, SearchMyConcernEnterpriseActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_ENTERPRISE);
                    break;
            }
        }
    };

    private OnListClickListener mCollectListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // position is used directly as an index into mCollectList. An item with an empty
            // getByCollectorsMember shows a toast instead of opening the detail screen.
            String byCollectorsMember = mCollectList.get(position).getByCollectorsMember();
            if (TextUtils.isEmpty(byCollectorsMember)) {
                ToastMaster.toast("企业信息错误，请重新刷新数据");
                return;
            }
            EnterpriseDetailActivity.show(mActivity, byCollectorsMember);
        }
    };

    private OnListClickListener mLetterListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            LetterBean letterBean = mLetterList.get(position);
            // The range check means a letter whose stored index is outside the current list does
            // nothing. Posting to the RecyclerView defers the scroll until pending layout has run.
            // Example: with letters A at 0 and B at 3, tapping B scrolls item 3 to the top with
            // offset 0.
            int toPosition = letterBean.getPosition();
            if (toPosition >= 0 && toPosition < mCollectList.size()) {
                // 将该字母对应的第一项滚动到列表顶部
                rvCollectList.post(new Runnable() {
                    @Override
                    public void run() {
                        mCollectLayoutManager.scrollToPositionWithOffset(toPosition, 0);
                    }
                });
            }
        }
    };

    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(@NonNull SwipeMenu leftMenu, @NonNull SwipeMenu rightMenu, int position) {
            // Every row gets the same single right-hand delete item: width from the dp_70
            // dimension, full row height, white 16-size text.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackground(R.color.color_F16060)
                    .setText("删除")
                    .setTextSize(16)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(@NonNull SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu is closed before deleting so the row is not left open. adapterPosition is
            // then used as the mCollectList index.
            menuBridge.closeMenu();
            deleteCollect(adapterPosition);
        }
    };

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Pull-to-refresh and every autoRefresh call end up here, so the list is always
            // reloaded from the server, not from cache.
            getMyCollectEnterpriseList();
        }
    };

    public static MyConcernFragment newInstance() {
        MyConcernFragment fragment = new MyConcernFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mRootView) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            mRootView = inflater.inflate(R.layout.fragment_my_concern, container, false);
            initData();
            initView();
            loadData();
        }
        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK from the search request reloads. Any other request code or a cancelled
        // result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 返回成功
        if (Activity.RESULT_OK == resultCode) {
            // 添加我的关注
            if (REQUEST_CODE_SEARCH_ENTERPRISE == requestCode) {
                refreshView(); // 刷新数据
                // 刷新关注我的列表
                if (null != getParentFragment()) {
                    ((CustomFragment) getParentFragment()).refreshConcentrateMeList();
                }
            }
        }
    }

    private void initData() {
        mLetterList = new ArrayList<>();
        mCollectList = new ArrayList<>();
        mLetterListAdapter = new LetterListAdapter(mActivity, mLetterList);
        mLetterListAdapter.setListClick(mLetterListClick);
        mCollectListAdapter = new CollectListAdapter(mActivity, mCollectList);
        mCollectListAdapter.setListClick(mCollectListClick);
        mCollectListAdapter.setType("key_my_collect");
        // Kept in a field so mLetterListClick can call scrollToPositionWithOffset, which a plain
        // RecyclerView does not provide.
        mCollectLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
    }

    private void initView() {
        appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.app_bar_layout);
        clSearchEnterprise = (ConstraintLayout) mRootView.findViewById(R.id.cl_search_enterprise);
        viewFilter = mRootView.findViewById(R.id.view_filter);
        srlCollectList = (SmartRefreshLayout) mRootView.findViewById(R.id.srl_collect_list);
        tvNoData = (TextView) mRootView.findViewById(R.id.tv_nodata);
        rvCollectList = (SwipeRecyclerView) mRootView.findViewById(R.id.rv_collect_list);
        rvLetterList = (RecyclerView) mRootView.findViewById(R.id.rv_letter_list);

        srlCollectList.setRefreshHeader(new ClassicsHeader(mActivity));
        srlCollectList.setOnRefreshListener(mRefresh);
        // Content is disabled during a refresh so rows cannot be tapped or swiped while
        // mCollectList is being replaced.
        srlCollectList.setDisableContentWhenRefresh(true);
        // The whole list comes back in one response, so there is no paging.
        srlCollectList.setEnableLoadMore(false);
        rvCollectList.setSwipeMenuCreator(mSwipeMenuCreator);
        rvCollectList.setOnItemMenuClickListener(mItemMenuClickListener);
        rvCollectList.setLayoutManager(mCollectLayoutManager);
        rvCollectList.setAdapter(mCollectListAdapter);
        rvCollectList.addItemDecoration(new DividerItemDecoration(mActivity,
                0.5F,
                0,
                0,
                R.color.color_F3F3F3,
                2));
        rvCollectList.setFocusable(false);
        rvLetterList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        rvLetterList.setAdapter(mLetterListAdapter);
        rvLetterList.setFocusable(false);
        clSearchEnterprise.setOnClickListener(mClick);
    }

    /**
     * Cached data is applied first so something shows at once. If the cache filled the list, the
     * server fetch runs quietly without the refresh header. Otherwise autoRefresh shows the
     * header, and mRefresh then starts the same fetch.
     */
    private void loadData() {
        // 先加载缓存
        getMyCollectEnterpriseCache();
        // 判断列表数据
        if (mCollectList.size() > 0) {
            getMyCollectEnterpriseList();
        } else {
            srlCollectList.autoRefresh();
        }
    }

    /**
     * 获取我的关注列表缓存数据
     */
    private void getMyCollectEnterpriseCache() {
        // The empty default means a first run, with nothing saved, skips parsing and leaves the
        // list empty.
        String cache = PreferencesUtil.getString("user_info", "key_my_collect_enterprise_list_cache", "");
        if (!TextUtils.isEmpty(cache)) {
            // The TypeToken keeps the generic CollectListBean type, so getResult returns a
            // CollectListBean after parsing.
            ServiceResult<CollectListBean> successBeanResult = new Gson().fromJson(cache, new TypeToken<ServiceResult<CollectListBean>>() {
            }.getType());
            if (null != successBeanResult) {
                setMyCollectEnterpriseList(successBeanResult);
            }
        }
    }

    /**
     * 保存我的关注列表缓存数据
     *
     * @param successBeanResult 我的关注
     */
    private void saveMyCollectEnterpriseCache(ServiceResult<CollectListBean> successBeanResult) {
        // The full ServiceResult wrapper is stored, the same shape getMyCollectEnterpriseCache
        // parses back. Both methods must keep the same type and the same preference key.
        PreferencesUtil.setData("user_info", "key_my_collect_enterprise_list_cache",
                new Gson().toJson(successBeanResult));
    }

    /**
     * 设置我的关注列表
     *
     * @param successBeanResult 请求结果
     */
    private void setMyCollectEnterpriseList(ServiceResult<CollectListBean> successBeanResult) {
        // successBeanResult must be non-null because getResult is called on it directly. Only the
        // result body may be null.
        CollectListBean collectListData = successBeanResult.getResult();
        // The list is cleared before checking the result, so a null or empty result leaves the
        // list empty rather than keeping the old items.
        mCollectList.clear();
        if (null != collectListData) {
            List<CollectBean> collectList = collectListData.getCollect();
            if (null != collectList && !collectList.isEmpty()) {
                mCollectList.addAll(collectList);
                // Must run after addAll, since setLetterList reads mCollectList to build the
                // index.
                setLetterList();
                tvNoData.setVisibility(View.GONE);
                viewFilter.setBackground(ContextCompat.getDrawable(mActivity, R.color.color_F3F3F3));
                rvCollectList.setVisibility(View.VISIBLE);
                // The footer is rebuilt on every non-empty load so its count matches the new size.
                addFootView(mCollectList.size());
                mCollectListAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Empty path: the letter index is cleared and hidden, and the footer is left as it is
        // because the whole list is hidden.
        setLetterList();
        tvNoData.setVisibility(View.VISIBLE);
        viewFilter.setBackground(null);
        rvCollectList.setVisibility(View.GONE);
        mCollectListAdapter.notifyDataSetChanged();
    }

    /**
     * 重新刷新页面
     */
    public void refreshView() {
        // Scrolling to the top first puts the list at its start when the refresh header appears.
        // autoRefresh then fires mRefresh.
        rvCollectList.scrollToPosition(0);
        srlCollectList.autoRefresh();
    }

    /**
     * 滚动到顶部
     */
    private void scrollToTop() {
        // 让列表回到第一行
        rvCollectList.scrollToPosition(0);
        // Scrolling the list alone does not re-expand a collapsed AppBarLayout. Resetting its
        // behavior's offset to 0 does, and only when the behavior is an AppBarLayout.Behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * 添加FootView
     *
     * @param count 关注企业个数
     */
    private void addFootView(int count) {
        // The footer view is inflated once and reused. tvCollectListTips is set up only here, so
        // this method must run before the tip text is used.
        if (null == mFootView) {
            mFootView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_collect_foot_view, rvCollectList, false);
            tvCollectListTips = (TextView) mFootView.findViewById(R.id.tv_collect_list_tips);
        } else {
            // The existing footer is removed before it is added again, so repeated loads never
            // stack duplicate footers.
            if (rvCollectList.getFooterCount() > 0) {
                rvCollectList.removeFooterView(mFootView);
            }
        }
        StringBuilder sb = new StringBuilder();
        // With count 3 the text is the followed-count sentence with 3, then the swipe hint. With
        // count 0 only the swipe hint is shown.
        if (count > 0) {
            sb.append("已关注").append(String.valueOf(count)).append("个企业，");
        }
        sb.append("向左划动可以删除");
        tvCollectListTips.setText(sb.toString());
        rvCollectList.addFooterView(mFootView);
    }

    /**
     * 设置首字母列表
     */
    private void setLetterList() {
        // Only the first occurrence of each non-empty letter gets an entry, at the index where it
        // first appears. Example: letters A, A, B, A give A at 0 and B at 2, and the later A at 3
        // gets no entry. Items with empty letters are skipped.
        mLetterList.clear();
        if (!mCollectList.isEmpty()) {
            List<String> nameList = new ArrayList<>();
            // 获取首字母列表
            for (int i = 0; i < mCollectList.size(); i++) {
                String name = mCollectList.get(i).getLetter();
                if (!TextUtils.isEmpty(name) && !nameList.contains(name)) {
                    nameList.add(name);
                    LetterBean letterBean = new LetterBean();
                    letterBean.setLetter(name);
                    letterBean.setPosition(i);
                    mLetterList.add(letterBean);
                }
            }
        }
        // The index is built for any non-empty list but shown only at 20 or more items. At 19 it
        // stays hidden.
        rvLetterList.setVisibility(mCollectList.size() < 20 ? View.GONE : View.VISIBLE);
        mLetterListAdapter.notifyDataSetChanged();
    }

    /**
     * 请求我的关注列表
     */
    private void getMyCollectEnterpriseList() {
        String memberId = MemberUtils.getMemberId(mActivity);
        // The request runs on the IO scheduler and its callbacks on the main thread, so the views
        // can be touched directly inside them.
        ServiceClient.getService()
                .getMyCollectEnterpriseList(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CollectListBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CollectListBean> successBeanResult) {
                        // 保存我的关注缓存
                        saveMyCollectEnterpriseCache(successBeanResult);
                        setMyCollectEnterpriseList(successBeanResult);
                        // finishRefresh runs on both success and error so the header does not stay
                        // spinning. It also runs when the fetch came from loadData or onEvent
                        // without a header.
                        srlCollectList.finishRefresh();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        ToastMaster.toast(errorMsg);
                        srlCollectList.finishRefresh();
                    }
                });
    }

    /**
     * 取消关注
     *
     * @param p 删除位置
     */
    private void deleteCollect(int p) {
        // p is captured for the whole request. On success, the item at p is removed, so p must
        // still point at the same item when the response arrives.
        String collectId = mCollectList.get(p).getCollectId();
        if (TextUtils.isEmpty(collectId)) {
            ToastMaster.toast("企业信息错误，请重新刷新数据");
            return;
        }
        // The progress dialog is hidden on both success and error.
        showProgress("取消关注中。。。");
        ServiceClient.getService()
                .deleteCollect(collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult successBeanResult) {
                        // After removal, setLetterList runs again because the index positions of
                        // later items have moved down by one.
                        mCollectList.remove(p);
                        if (mCollectList.isEmpty()) {
                            tvNoData.setVisibility(View.VISIBLE);
                            viewFilter.setBackground(null);
                            rvCollectList.setVisibility(View.GONE);
                            // The last item is gone, so the hidden list is reset to its start and
                            // the app bar is expanded.
                            scrollToTop();
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            viewFilter.setBackground(ContextCompat.getDrawable(mActivity, R.color.color_F3F3F3));
                            rvCollectList.setVisibility(View.VISIBLE);
                            // The footer is rebuilt to show the smaller count.
                            addFootView(mCollectList.size());
                        }
                        setLetterList();
                        mCollectListAdapter.notifyDataSetChanged();
                        // 刷新关注我的列表
                        if (null != getParentFragment()) {
                            ((CustomFragment) getParentFragment()).refreshConcentrateMeList();
                        }
                        ToastMaster.toast("已取消关注");
                        hideProgress();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        ToastMaster.toast(errorMsg);
                        hideProgress();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册EventBus，可接收黏性事件，防止漏接消息
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            // 移除所有粘性事件
            EventBus.getDefault().removeAllStickyEvents();
            // 注销EventBus
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus注册方法
     *
     * @param message 刷新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshFollowMessage message) {
        // Runs on the main thread and refetches without showing the refresh header.
        getMyCollectEnterpriseList();
    }
}
