/*
 * Shows a second paged pull-to-refresh list of the member's products from the same recommendList
 * request as RecommendProductFragment, with a different last argument. Tapping an item sends
 * setrecomm for it at once, without confirmation. onCreateView inflates once and runs initData
 * then initView, which starts an automatic refresh. That refresh, manual refresh, load-more and
 * the public refreshData all go through getRecommendList, which fills mListBeans for the adapter.
 * A successful setrecomm posts a RefreshRecommendProductList event instead of reloading this list.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.RecommendListBean;
import com.talveto.app.bean.RefreshRecommendProductList;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.RecommendListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 非首页产品
 */

public class UnRecommendProductFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls, so inflation and setup happen only once.
     */
    private View mRootView;

    private SmartRefreshLayout srlRecommendList;
    private TextView           tvDes;
    private RecyclerView       rvProductList;

    private String                        mTitle;
    private RecommendListAdapter          mAdapter;
    /**
     * Next page to request, starting at 1; refresh resets it and getRecommendList advances it only
     * when more pages remain.
     */
    private int                           mPage;
    /**
     * Handed to mAdapter in initData and changed in place by each load before
     * notifyDataSetChanged.
     */
    private List<RecommendListBean.ListBean> mListBeans;

    public static UnRecommendProductFragment newInstance() {
        return new UnRecommendProductFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            // Reuses RecommendProductFragment's layout, so the view ids looked up in initView are
            // the same.
            mRootView = inflater.inflate(R.layout.fragment_recommend_product, container, false);
            initData();
            // initView needs mAdapter and mTitle, which initData creates.
            initView();
        }
        return mRootView;
    }

    private void initData() {
        mTitle = "点击产品，可以将其列入推荐产品，最多12个。";
        mPage = 1;
        mListBeans = new ArrayList<>();

        mAdapter = new RecommendListAdapter(mActivity, mListBeans);
        mAdapter.setmListener(new RecommendListAdapter.Listener() {
            @Override
            public void changeCommentState(RecommendListBean.ListBean recommend) {
                recommendProduct(true, recommend);
            }
        });
    }

    private void initView() {
        srlRecommendList = mRootView.findViewById(R.id.srl_recommend_list);
        tvDes = mRootView.findViewById(R.id.tv_des);
        rvProductList = mRootView.findViewById(R.id.rv_product_list);

        tvDes.setText(mTitle);

        srlRecommendList.setRefreshHeader(new ClassicsHeader(mActivity));
        srlRecommendList.setRefreshFooter(new ClassicsFooter(mActivity));
        srlRecommendList.setOnRefreshListener(mRefresh);
        srlRecommendList.setOnLoadMoreListener(mLoadMore);
        // Load-more runs only on a footer pull, and content is blocked while loading so rows are
        // not touched while mListBeans changes.
        srlRecommendList.setEnableAutoLoadMore(false);
        srlRecommendList.setDisableContentWhenRefresh(true);
        srlRecommendList.setDisableContentWhenLoading(true);

        rvProductList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvProductList.setAdapter(mAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(mActivity, 0.5f, R.color.color_EFEFEF));
        rvProductList.setFocusable(false);
        // autoRefresh plays the header animation and triggers mRefresh, which loads page 1 without
        // a progress dialog; this is the first load.
        srlRecommendList.autoRefresh();
    }

    /**
     * Reloads from page 1 without a progress dialog; unlike RecommendProductFragment it takes no
     * flag.
     */
    public void refreshData() {
        mPage = 1;
        getRecommendList(false);
    }

    private OnRefreshListener mRefresh = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            mPage = 1;
            getRecommendList(false);
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            getRecommendList(false);
        }
    };

    /**
     * Loads page mPage with 20 items and applies the result on the main thread; the last argument
     * "0" is what sets this request apart from the one in RecommendProductFragment.
     */
    private void getRecommendList(boolean showLoading) {
        if (showLoading) showProgress("加载中...");
        String mid = MemberUtils.getMemberId(mActivity);
        ServiceClient.getService()
                .recommendList(mid, mPage, 20, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<RecommendListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<RecommendListBean> result) {
                        hideProgress();
                        srlRecommendList.finishLoadMore();
                        srlRecommendList.finishRefresh();

                        RecommendListBean recommendBean = result.getResult();
                        List<RecommendListBean.ListBean> listBeans = recommendBean.getList();

                        // Page numbers arrive as strings, and an empty string becomes 0.
                        int page = TextUtils.isEmpty(recommendBean.getPage()) ? 0 : Integer.valueOf(recommendBean.getPage());
                        int totalPage = TextUtils.isEmpty(recommendBean.getTotalPage()) ? 0 : Integer.valueOf(recommendBean.getTotalPage());

                        // Only a page-1 response clears the list; later pages append.
                        if (page == 1) {
                            mListBeans.clear();
                        }

                        if (listBeans != null && !listBeans.isEmpty()) {
                            mListBeans.addAll(listBeans);
                        }

                        // For example, page 1 of totalPage 2 sets mPage to 2 for the next
                        // load-more, while page 2 of 2 turns load-more off.
                        if (page >= totalPage) {
                            srlRecommendList.setNoMoreData(true);
                        } else {
                            srlRecommendList.setNoMoreData(false);
                            mPage++;
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        // mListBeans and mPage stay as they were, so the same page can be retried.
                        super.onError(msg);
                        hideProgress();
                        srlRecommendList.finishLoadMore();
                        srlRecommendList.finishRefresh();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    /**
     * Sends setrecomm for the tapped product with "1" where RecommendProductFragment sends "0";
     * only the product id is read from bean.
     */
    private void recommendProduct(boolean showLoading, RecommendListBean.ListBean bean) {
        if (showLoading) showProgress("正在提交...");
        String userId = MemberUtils.getMemberId(mActivity);
        String sessionToken = MemberUtils.getSessionId(mActivity);
        ServiceClient.getService()
                .setrecomm(bean.getId(), userId, "1", sessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<Object>>() {
                    @Override
                    public void onSuccess(OldServiceResult<Object> result) {
                        hideProgress();
                        srlRecommendList.finishLoadMore();
                        srlRecommendList.finishRefresh();
                        // This list is not reloaded here; that is left to subscribers of the
                        // EventBus event.
                        EventBus.getDefault().post(new RefreshRecommendProductList());
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        srlRecommendList.finishLoadMore();
                        srlRecommendList.finishRefresh();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }
}
