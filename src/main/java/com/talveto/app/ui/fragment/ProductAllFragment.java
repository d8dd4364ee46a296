/*
 * Shows a product catalogue as a grouped list with sticky group headers, next to a second list of
 * group names that jumps to a group. The root view is inflated once; initView binds both
 * RecyclerViews to adapters over the same mList and then calls getProductAll. getProductAll fills
 * mList from a JSON cache kept in preferences and then asks the service for the full list. When
 * the cache had entries, the response only rewrites the cache and the shown list is kept;
 * otherwise the response replaces mList. Tapping a group header swaps the sticky list for the
 * group-name list, and tapping a name swaps back after scrolling.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.ProductAllListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.search.SearchProductListActivity;
import com.talveto.app.ui.adapter.ProductAllClassAdapter;
import com.talveto.app.ui.adapter.ProductAllGroupStickyAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductAllFragment extends BaseFragment {

    private StickyHeaderLayout stickyLayout;
    private RecyclerView rvProductList;
    private RecyclerView rvClassList;

    private View mRootView;
    private ProductAllGroupStickyAdapter mGroupStickyAdapter;
    private ProductAllClassAdapter mClassAdapter;
    /**
     * Both adapters are built on this same list object, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<ProductAllListBean> mList = new ArrayList<>();
    /**
     * True only while a request started with isShowLoading is pending; onHiddenChanged reads it to
     * bring the progress dialog back.
     */
    private boolean mIsLoading = false;
    /**
     * 是否在缓存中拿到列表数据，如果是则网络请求返回不用重新加载列表
     */
    private boolean mIsGetFromCache;
    /**
     * Set only in onHiddenChanged and starts false, so errors are toasted only after the fragment
     * has been shown through a hide/show change.
     */
    private boolean mIsVisiable = false;


    public static ProductAllFragment newInstance() {
        return new ProductAllFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is kept across onCreateView calls, so a recreated view reuses the layout and
        // neither reloads data nor rebinds adapters.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_product_all, container, false);
            initData();
            initView();
        }

        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        mIsVisiable = !hidden;
        // The dialog returns only if nothing is shown yet and a loading request is still pending,
        // e.g. an empty cache with the first request in flight.
        if (!hidden) {
            if (mList.size() <= 0 && mIsLoading) {
                showProgress("请稍后...");
            }
        }

    }

    private void initView() {

        stickyLayout = mRootView.findViewById(R.id.sticky_layout);
        rvProductList = mRootView.findViewById(R.id.rv_product_list);
        rvClassList = mRootView.findViewById(R.id.rv_class_list);

        initProductRecyleView();
        initProductClassRecyleView();

        getProductAll();
    }

    private void initProductRecyleView() {
        // The adapter receives mList itself, so later changes to mList appear after
        // notifyDataChanged.
        mGroupStickyAdapter = new ProductAllGroupStickyAdapter(mActivity, mList);
        mGroupStickyAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // A header tap hides the sticky product list and shows the group-name list from
                // its top.
                rvClassList.setVisibility(View.VISIBLE);
                rvClassList.scrollToPosition(0);
                stickyLayout.setVisibility(View.GONE);
            }
        });
        mGroupStickyAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {

            }
        });
        mGroupStickyAdapter.setmListener(new ProductAllGroupStickyAdapter.Listener() {
            @Override
            public void clickItem(ProductAllListBean.ProductBean.ListBean bean) {
                SearchProductListActivity.show(mActivity,bean.getName(),true,false);
            }
        });

        rvProductList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvProductList.setAdapter(mGroupStickyAdapter);
    }

    private void initProductClassRecyleView() {
        mClassAdapter = new ProductAllClassAdapter(mActivity, mList);
        mClassAdapter.setmListener(new ProductAllClassAdapter.Listener() {
            @Override
            public void clickItem(int position) {

                // The sticky layout stays invisible through both scrolls and is shown again only
                // in the delayed step.
                stickyLayout.setVisibility(View.INVISIBLE);

                // Jumping to the last group first means the next scroll moves backward;
                // LinearLayoutManager then brings the target header to the top. With 4 groups and
                // position 1, it goes to group 3's header, then to group 1's.
                if (mList.size() > 0) {
                    int scrollPosition = mGroupStickyAdapter.getPositionForGroupHeader(mList.size() - 1);
                    rvProductList.scrollToPosition(scrollPosition);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int pos = mGroupStickyAdapter.getPositionForGroupHeader(position);
                        rvProductList.scrollToPosition(pos);
                        stickyLayout.setVisibility(View.VISIBLE);
                    }
                }, 5);

                rvClassList.setVisibility(View.GONE);
            }
        });
        rvClassList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvClassList.setAdapter(mClassAdapter);

        rvClassList.addItemDecoration(new DividerItemDecoration(mActivity, 0.5f, R.color.color_CCCCCC));
        rvClassList.setFocusable(false);
    }


    /**
     * A cache hit is shown at once and refreshed silently; a miss sets mIsLoading so the request
     * can show progress.
     */
    private void getProductAll() {
        getProductAllListCache();
        if (mList.size() > 0) {
            mIsGetFromCache = true;

            mGroupStickyAdapter.notifyDataChanged();
            requestAllProduct(false);
        } else {
            mIsGetFromCache = false;
            requestAllProduct(true);
        }
    }

    private void getProductAllListCache() {
        // An empty string means nothing was cached, and mList is left unchanged.
        String json = PreferencesUtil.getString("user_info", "key_product_all", "");
        if (TextUtils.isEmpty(json)) return;
        // The TypeToken keeps the element type for Gson; a null result, as from the text null,
        // leaves mList unchanged.
        List<ProductAllListBean> list = new GsonBuilder().create().fromJson(json, new TypeToken<List<ProductAllListBean>>() {
        }.getType());
        if (list != null) {
            mList.clear();
            mList.addAll(list);
        }
    }

    private void saveProductAllListCache(List<ProductAllListBean> list) {
        String json = new GsonBuilder().create().toJson(list);
        PreferencesUtil.setData("user_info", "key_product_all", json);
    }

    private void requestAllProduct(Boolean isShowLoading) {

        // No dialog is opened here; showProgress is called only from onHiddenChanged when the
        // fragment becomes visible.
        if (isShowLoading) {
            mIsLoading = true;
        }

        // The call runs on an IO thread and callbacks arrive on the main thread, so mList and the
        // adapters are only touched on the UI thread.
        ServiceClient.getService()
                .getAllProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<ProductAllListBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<ProductAllListBean>> result) {
                        // The loading state ends with the response, whether or not the fragment is
                        // visible, so onHiddenChanged shows no dialog for a finished request.
                        if (mIsLoading) {
                            hideProgress();
                            mIsLoading = false;
                        }

                        // With a cache hit, the shown list keeps the cached data and the new
                        // result is only stored for the next load.
                        if (!mIsGetFromCache) {
                            // The list is cleared even when the result is null.
                            mList.clear();
                            if(result.getResult() != null){
                                mList.addAll(result.getResult());
                                mGroupStickyAdapter.notifyDataChanged();
                            }
                        }
                        // Every non-null result is cached, whichever way the list was filled.
                        if(result.getResult() != null){
                            saveProductAllListCache(result.getResult());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The error path ends loading the same way, so a later onHiddenChanged
                        // shows no dialog.
                        if (mIsLoading) {
                            hideProgress();
                            mIsLoading = false;
                        }
                        if(mIsVisiable){
                            ToastMaster.toast(msg);
                        }
                    }
                });
    }

    /**
     * Called once from onCreateView before initView; its body is empty.
     */
    private void initData() {

    }
}
