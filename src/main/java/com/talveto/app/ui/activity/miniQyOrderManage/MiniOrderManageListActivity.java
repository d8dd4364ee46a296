/*
 * Shows the user's orders page by page, grouped under per-date headers that carry a total.
 * Pull-to-refresh sets mPage to 1, and load-more reuses whatever mPage the last full page left.
 * Both call getOrderList, whose success handler merges the response into mList. The response holds
 * a subtotal list, which creates the date groups, and an order list, whose items are attached to a
 * matching group. Tapping an order opens its detail screen and marks the local item as read.
 */
package com.talveto.app.ui.activity.miniQyOrderManage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.MiniOrderInfo;
import com.talveto.app.bean.MiniOrderListInfo;
import com.talveto.app.bean.MiniOrderResutInfo;
import com.talveto.app.bean.MiniOrderSumInfo;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.MiniOrderManageListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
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

public class MiniOrderManageListActivity extends BaseActivity {

	private SmartRefreshLayout srlOrderList;
	private RecyclerView rvOrderList;

	private ArrayList<MiniOrderListInfo> mList;
	private MiniOrderManageListAdapter mAdapter;

	/**
	 * The next page to request. Refresh sets it to 1, and it increases only after a full page
	 * comes back.
	 */
	private int mPage;
	/**
	 * Serves as both the request size and the limit that decides whether more pages exist.
	 */
	private int mPageSize = 10;

	public static void show(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MiniOrderManageListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_order_list);
		initData();
		initView();
		// initAdapter runs after initView, so mList and the adapter are created after the
		// auto-refresh has been requested.
		initAdapter();
	}

	private void initToolbar() {
		View ivBack = findViewById(R.id.iv_toolbar_back);
		ivBack.setOnClickListener(mClick);
	}

	private void initData() {

	}

	private void initView() {
		initToolbar();
		srlOrderList = (SmartRefreshLayout) findViewById(R.id.srl_order_list);
		rvOrderList = (RecyclerView) findViewById(R.id.rv_order_list);

		srlOrderList.setRefreshHeader(new ClassicsHeader(this));
		srlOrderList.setRefreshFooter(new ClassicsFooter(this));
		srlOrderList.setOnRefreshListener(mRefresh);
		srlOrderList.setOnLoadMoreListener(mLoadMore);
		// Loading more happens only on an explicit pull. The content is disabled during refresh
		// and load so that taps do not reach rows while mList is being rebuilt.
		srlOrderList.setEnableAutoLoadMore(false);
		srlOrderList.setDisableContentWhenRefresh(true);
		srlOrderList.setDisableContentWhenLoading(true);

		// Triggers mRefresh, which loads page 1 without the progress dialog.
		srlOrderList.autoRefresh();
	}

	private void initAdapter() {
		mList = new ArrayList<>();
		mAdapter = new MiniOrderManageListAdapter(this, mList);
		mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
			@Override
			public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
				// The group position indexes into mList, and the child position indexes into that
				// group's order list.
				MiniOrderInfo info = mList.get(groupPosition).getList().get(childPosition);
				MiniOrderManageDetailActivity.show(MiniOrderManageListActivity.this, info.getId());
				// is_read is set to 1 on the local item and the adapter is notified, so the list
				// reflects it without a reload. The server-side read marker is sent by the detail
				// screen.
				info.setIs_read(1);
				mAdapter.notifyDataChanged();
			}
		});
		rvOrderList.setLayoutManager(new LinearLayoutManager(this));
		rvOrderList.setAdapter(mAdapter);
		rvOrderList.addItemDecoration(new DividerItemDecoration(this, 0.5f, R.color.color_EFEFEF));
		rvOrderList.setFocusable(false);
	}

	/**
	 * Both the refresh and load-more listeners pass false, so the pull indicator is the only
	 * loading feedback.
	 */
	private void getOrderList(boolean showLoading) {
		if (showLoading)
			showProgress("加载中...");
		String sessionId = MemberUtils.getSessionId(this);
		ServiceClient.getService().getQrMiniOrderList(sessionId, mPage, mPageSize)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MyObserver<ServiceResult<MiniOrderResutInfo>>() {
					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						hideProgress();
						// Both indicators are finished, because this request may have come from
						// either a refresh or a load-more.
						srlOrderList.finishLoadMore();
						srlOrderList.finishRefresh();
						ToastMaster.toast(errorMessage);
					}

					@Override
					public void onTokenIncorrect() {
						super.onTokenIncorrect();
					}

					@Override
					public void onSuccess(ServiceResult<MiniOrderResutInfo> result) {
						hideProgress();
						srlOrderList.finishLoadMore();
						srlOrderList.finishRefresh();
						List<MiniOrderSumInfo> listSum = result.getResult().getSubTotal();
						List<MiniOrderInfo> listInfo = result.getResult().getList();
						int listLengths = listInfo.size();
						// Page 1 starts from an empty list. Later pages add to the groups already
						// present.
						if (mPage == 1) {
							mList.clear();//每次刷新数据重新加载
						}
						boolean isAdd;
						// Adds one group per subtotal date that is not already in mList, comparing
						// case-insensitively. For example, page 1 with dates A and B, then page 2
						// with B and C, adds only C, and B's existing group keeps collecting
						// orders.
						for (MiniOrderSumInfo sumInfo : listSum) {
							isAdd = true;
							for (MiniOrderListInfo info : mList) {
								if (info.getOrderDate().equalsIgnoreCase(sumInfo.getOrderDate())) {
									isAdd = false;
									break;
								}
							}
							if (isAdd) {
								MiniOrderListInfo listInfo1 = new MiniOrderListInfo();
								listInfo1.setOrderDate(sumInfo.getOrderDate());
								listInfo1.setTotalFee(sumInfo.getTotalFee());
								mList.add(listInfo1);
							}
						}
						// Each order goes into the first group whose date string is contained in
						// the order's date string, such as an order date made of a group's date
						// plus a time. An order that matches no group is not added.
						for (MiniOrderInfo info : listInfo) {
							for (MiniOrderListInfo listInfo2 : mList) {
								if (info.getOrderDate().contains(listInfo2.getOrderDate())) {
									listInfo2.getList().add(info);
									break;
								}
							}
						}
						// With a page size of 10, getting 7 items marks no more data and leaves
						// mPage as it is. Getting 10 items re-enables load-more and moves to the
						// next page.
						if (listLengths < mPageSize) {
							srlOrderList.setNoMoreData(true);
						} else {
							srlOrderList.setNoMoreData(false);
							mPage++;
						}
						// Notifies the grouped adapter once, after all groups and orders have been
						// merged.
						mAdapter.notifyDataChanged();
					}
				});
	}

	private OnRefreshListener mRefresh = new OnRefreshListener() {
		@Override
		public void onRefresh(RefreshLayout refreshLayout) {
			// Resetting to 1 makes the success handler clear mList before regrouping.
			mPage = 1;
			getOrderList(false);
		}
	};

	private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
		@Override
		public void onLoadMore(RefreshLayout refreshLayout) {
			// Requests the mPage left by the last full page, so the new groups and orders are
			// appended.
			getOrderList(false);
		}
	};

	/**
	 * Only the toolbar back button uses this listener, after the keyboard is hidden and fast
	 * repeat clicks are filtered out.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard();
			if (FastClick.isFastClick())
				return;
			switch (v.getId()) {
				case R.id.iv_toolbar_back:
					onBackPressed();
					break;
			}
		}
	};
}
