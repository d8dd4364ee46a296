/*
 * Shows the member's recommended products in a paged pull-to-refresh list: tapping an item asks
 * for confirmation and then un-recommends it, and a long-press drag reorders it. onCreateView
 * inflates once and runs initData then initView, which loads page 1. Refresh, load-more and the
 * public refreshData all go through getRecommendList, which fills mListBeans for the adapter. A
 * drag swaps entries locally and records the move in mFromPosition, mToPosition and
 * mMoveProductId; on release the move goes to the server, success reloads page 1 and failure swaps
 * back.
 */
package com.talveto.app.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import com.talveto.app.ui.dialog.DefaultAlertDialog;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页产品
 */

public class RecommendProductFragment extends BaseFragment {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and set up only once
     * even when the view is requested again.
     */
    private View mRootView;

    private SmartRefreshLayout srlRecommendList;
    private TextView           tvDes;
    private RecyclerView       rvProductList;

    private String                        mTitle;
    private RecommendListAdapter          mAdapter;
    /**
     * Next page to request, starting at 1; refresh resets it to 1 and getRecommendList advances it
     * only when the server reports more pages.
     */
    private int                           mPage;
    /**
     * Handed to mAdapter in initData; loads, drag swaps and rollbacks change it in place and then
     * notify the adapter.
     */
    private List<RecommendListBean.ListBean> mListBeans;

    /**
     * Created on the first tap and reused; each tap sets its message and confirm action again for
     * the tapped product.
     */
    private DefaultAlertDialog mAlertDialog;

    public static RecommendProductFragment newInstance() {
        return new RecommendProductFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_recommend_product, container, false);
            // initData must run first, because initView attaches mAdapter and sets tvDes from
            // mTitle, both created in initData.
            initData();
            initView();
        }
        return mRootView;
    }

    private void initData() {
        mTitle = "推荐产品，将显示在模版的首页，最多12个，点击可取消推荐，长按可调整排序。";
        mPage = 1;
        mListBeans = new ArrayList<>();

        mAdapter = new RecommendListAdapter(mActivity, mListBeans);
        mAdapter.setmListener(new RecommendListAdapter.Listener() {
            @Override
            public void changeCommentState(final RecommendListBean.ListBean recommend) {
                if (mAlertDialog == null) {
                    mAlertDialog = new DefaultAlertDialog(getContext());
                }
                String msg = "将取消对\"" + recommend.getProductName() + "\"的推荐";
                mAlertDialog.setMessage(msg);
                mAlertDialog.setCancelButton("取消");
                // The confirm listener is replaced on every tap, so confirming always acts on the
                // product tapped most recently.
                mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recommendProduct(true, recommend);
                    }
                });
                mAlertDialog.showDialog();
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
        // Load-more runs only when the user pulls the footer, not automatically on reaching the
        // end of the list.
        srlRecommendList.setEnableAutoLoadMore(false);
        // Content is blocked during refresh and load-more so the user cannot tap or drag rows
        // while mListBeans is being replaced.
        srlRecommendList.setDisableContentWhenRefresh(true);
        srlRecommendList.setDisableContentWhenLoading(true);

        rvProductList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvProductList.setAdapter(mAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(mActivity, 0.5f, R.color.color_EFEFEF));

        // Enables long-press drag reordering through mItemDrag; swiping is turned off there.
        new ItemTouchHelper(mItemDrag).attachToRecyclerView(rvProductList);

        // The first load shows a progress dialog, while pull-to-refresh relies on the header
        // animation instead.
        refreshData(true);
    }

    /**
     * Public way to reload from page 1; the Boolean is unboxed into getRecommendList's boolean, so
     * passing null throws NullPointerException.
     */
    public void refreshData(Boolean showLoading) {
        mPage = 1;
        getRecommendList(showLoading);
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
            // mPage was already advanced by the last successful load, so this asks for the
            // following page.
            getRecommendList(false);
        }
    };

    /**
     * Handles drag reordering: pull gestures are off while an item is dragged, and on release the
     * move is sent to the server.
     */
    private ItemTouchHelper.Callback mItemDrag = new ItemTouchHelper.Callback() {
        //开启拖拽功能，长按view时候会调用ItemTouchHelper.startDrag(holder)
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        //是否开启滑动功能，关闭
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        //获取拖拽方向，只允许上下拖拽
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Called when a drag may start; turning off the refresh layout's gestures keeps the
            // vertical drag from being read as a pull, and clearView turns them back on.
            setSRLEnable(false);
            //拖拽的flags
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            //滑动的flags
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        //当某个item被拖动到另一个item位置时调用
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Each onMove is one step of a drag, and the fields are overwritten on every step:
            // dragging from 0 to 2 runs onMove(0,1) then onMove(1,2), leaving from 1, to 2 and the
            // dragged item's id.
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            mFromPosition = fromPosition;
            mToPosition = toPosition;
            mMoveProductId = mListBeans.get(fromPosition).getId();
            //改变数据集合的位置
            Collections.swap(mListBeans, fromPosition, toPosition);
            //通知Adapter交换位置,改变UI
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        //当某个view被滑动删除时调用
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        //当长按选中item的时候（拖拽开始的时候）调用。
        // 与clearView()方法对应，一个是开始拖拽的时候调用
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Greys the row while it is dragged; on release the state is ACTION_STATE_IDLE and
            // clearView restores white.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        //当手指松开的时候（拖拽完成的时候）调用。
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
            // The order is sent once per drag, after release, not on each onMove step.
            setrecommendOrder(true);
            setSRLEnable(true);
        }
    };

    /**
     * Drag state shared by mItemDrag and setrecommendOrder; -1 and null mean no pending move, and
     * both request callbacks reset them.
     */
    private int    mFromPosition = -1;
    private int    mToPosition = -1;
    private String mMoveProductId;

    /**
     * Switches all pull gestures of srlRecommendList together: false during a drag, true after it.
     */
    private void setSRLEnable(Boolean enable) {
        srlRecommendList.setEnableOverScrollDrag(enable);
        srlRecommendList.setEnableNestedScroll(enable);
        srlRecommendList.setEnableLoadMore(enable);
        srlRecommendList.setEnableHeaderTranslationContent(enable);
        srlRecommendList.setEnableRefresh(enable);
    }

    /**
     * Requests page mPage with 20 items for the current member and applies the result on the main
     * thread; the constant last argument is the only difference from the same request in
     * UnRecommendProductFragment.
     */
    private void getRecommendList(boolean showLoading) {
        if (showLoading) showProgress("加载中...");
        String mid = MemberUtils.getMemberId(mActivity);
        ServiceClient.getService()
                .recommendList(mid, mPage, 20, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<RecommendListBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<RecommendListBean> result) {
                        // Both finish calls are made whichever gesture started the load, so any
                        // running header or footer animation ends.
                        hideProgress();
                        srlRecommendList.finishLoadMore();
                        srlRecommendList.finishRefresh();

                        RecommendListBean recommendBean = result.getResult();
                        List<RecommendListBean.ListBean> listBeans = recommendBean.getList();

                        // Page numbers arrive as strings, and an empty string becomes 0.
                        int page = TextUtils.isEmpty(recommendBean.getPage()) ? 0 : Integer.valueOf(recommendBean.getPage());
                        int totalPage = TextUtils.isEmpty(recommendBean.getTotalPage()) ? 0 : Integer.valueOf(recommendBean.getTotalPage());

                        // Only a page-1 response clears the list, so a refresh replaces the
                        // content and later pages append to it.
                        if (page == 1) {
                            mListBeans.clear();
                        }

                        if (listBeans != null && !listBeans.isEmpty()) {
                            mListBeans.addAll(listBeans);
                        }

                        // For example, page 2 of totalPage 3 keeps load-more on and sets mPage to
                        // 3, while page 3 of 3 marks no more data; two empty strings give 0 and 0,
                        // which also counts as the last page.
                        if (page >= totalPage) {
                            srlRecommendList.setNoMoreData(true);
                        } else {
                            srlRecommendList.setNoMoreData(false);
                            mPage++;
                        }
                        // Full rebind, because rows may have been both cleared and added.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        // Ends the gesture animations and shows the message; mListBeans and mPage
                        // stay as they were, so a retry asks for the same page.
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
     * Un-recommends one product after the dialog is confirmed; only its id is read from bean.
     */
    private void recommendProduct(boolean showLoading, RecommendListBean.ListBean bean) {
        if (showLoading) showProgress("正在提交...");
        String userId = MemberUtils.getMemberId(mActivity);
        String sessionToken = MemberUtils.getSessionId(mActivity);
        ServiceClient.getService()
                .setrecomm(bean.getId(), userId, "0", sessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<Object>>() {
                    @Override
                    public void onSuccess(OldServiceResult<Object> result) {
                        hideProgress();
                        srlRecommendList.finishLoadMore();
                        srlRecommendList.finishRefresh();
                        // The list is not changed here; reloading is left to whoever handles
                        // RefreshRecommendProductList on EventBus.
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

    /**
     * Skips the request when no move is recorded or the last step ended where it began.
     */
    private void setrecommendOrder(boolean showLoading) {
        if (mMoveProductId == null || mFromPosition == -1 || mToPosition == -1 || mFromPosition == mToPosition)
            return;

        if (showLoading) showProgress("正在移动...");
        String userId = MemberUtils.getMemberId(mActivity);
        ServiceClient.getService()
                .setrecommendOrder(userId, mMoveProductId, mToPosition + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<Object>>() {
                    @Override
                    public void onSuccess(OldServiceResult<Object> result) {
                        hideProgress();
                        // Clears the drag state, then reloads page 1 without a progress dialog so
                        // the list shows the server's order.
                        mToPosition = -1;
                        mFromPosition = -1;
                        mMoveProductId = null;
                        refreshData(false);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                        // Undoes the last recorded onMove step by swapping the two positions back
                        // and moving the row to match.
                        Collections.swap(mListBeans, mToPosition, mFromPosition);
                        mAdapter.notifyItemMoved(mFromPosition, mToPosition);
                        mToPosition = -1;
                        mFromPosition = -1;
                        mMoveProductId = null;
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }
}
