/*
 * Lists all of an enterprise's products in a two-column grid that loads one page at a time as the
 * user scrolls. refreshEnterpriseProduct resets to page 1, clears the list and fetches. Each
 * successful response updates the total label, passes the total to the host, and either appends a
 * page and advances mPage or marks the end of data. setProductCount shows or hides a notice for
 * ordinary members with a tappable link to the VIP purchase screen. The host must be
 * EnterpriseDetailActivity, which supplies the member used in every request.
 */
package com.talveto.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BuyVipActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.EnterpriseProductListAdapter;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.utils.ToastMaster;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseProductFragment extends BaseFragment {
    private View mRootView;

    private SmartRefreshLayout srlProductList;
    TextView tvMsg;
    private TextView tvTotalCount;
    private RecyclerView rvProductList;
    private EnterpriseProductListAdapter mAdapter;
    private List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mList;

    /**
     * Next page to request, counted from 1; it advances only after a page that is not empty.
     */
    private int mPage = 1;
    /**
     * Last parsed product count; it keeps its value when the text is not a number.
     */
    private int totalProduct = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused by later onCreateView calls.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_enterprise_product, container, false);
        }

        initData();
        initView();
        refreshEnterpriseProduct();
        return mRootView;
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new EnterpriseProductListAdapter(mActivity, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        srlProductList = mRootView.findViewById(R.id.srl_product_list);
        tvTotalCount = mRootView.findViewById(R.id.tv_total_count);
        rvProductList = mRootView.findViewById(R.id.rv_product_list);
        tvMsg = mRootView.findViewById(R.id.tv_msg);

        // Pull-to-refresh is off, so the only gesture is load-more, which also starts on its own
        // at the bottom; content is disabled while a page loads.
        srlProductList.setRefreshFooter(new ClassicsFooter(mActivity));
        srlProductList.setOnLoadMoreListener(mLoadMore);
        srlProductList.setEnableRefresh(false);
        srlProductList.setEnableAutoLoadMore(true);
        srlProductList.setDisableContentWhenLoading(true);

        rvProductList.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        rvProductList.setAdapter(mAdapter);
        rvProductList.setHasFixedSize(true);
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setFocusable(false);
    }

    /**
     * Shows a count of 0 and an empty grid until the first response arrives.
     */
    public void refreshEnterpriseProduct() {
        mPage = 1;
        mList.clear();
        String count = "0";
        tvTotalCount.setText("所有产品（共" + count + "条记录）");
        mAdapter.notifyDataSetChanged();
        getEnterpriseProduct();
    }



    public void setProductCount(String total) {
        try {
            // For example "15" gives 15, while "abc" keeps the previous value.
            totalProduct = Integer.parseInt(total);
        } catch (Exception e) {
            //数量不是数字时保留原值
        }

        // Visibility follows totalProduct, so 0 hides the notice, and text that does not parse
        // leaves the earlier count to decide; the message quotes the raw string.
        if(totalProduct > 0){
            tvMsg.setVisibility(View.VISIBLE);
            //普通会员所有产品列表提示文字
            String msg = "您在后台上传了"+total+"个产品，但是由于您是普通会员，只能在网站上显示6个产品。成为VIP会员可以不受限制，商机更多。点击了解详情。";
            SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
            // The span covers the six characters of the link phrase, from its index to index plus
            // 6.
            int start = ssb.toString().indexOf("点击了解详情");
            int mStartIndex = start;//开始位置
            int end = start + 6;//结束位置
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BuyVipActivity.show(mActivity);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置链接颜色
                    ds.setColor(Color.RED);
                    //设置是否显示下划线
                    ds.setUnderlineText(true);
                }
            }, mStartIndex, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMsg.setText(ssb);
            // LinkMovementMethod is what lets taps on the ClickableSpan reach its onClick.
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            tvMsg.setVisibility(View.GONE);
        }
    }

    private void getEnterpriseProduct() {
        // Sends the host's member and the current page as a string, with empty strings for the
        // other two parameters; the result is delivered on the main thread.
        ServiceClient.getService()
                .getEnterpriseProduct(((EnterpriseDetailActivity) mActivity).member, String.valueOf(mPage), "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<EnterpriseDetailBean>() {
                    @Override
                    public void onSuccess(EnterpriseDetailBean bean) {
                        // Stops the footer animation before any early return, so a null bean does
                        // not leave it spinning.
                        srlProductList.finishLoadMore();
                        if (bean == null) {
                            return;
                        }
                        EnterpriseDetailBean.ResultEntity result = bean.getResult();
                        if (result != null) {
                            tvTotalCount.setText("所有产品（共" + result.getTotal() + "条记录）");
                            // Passes the total to the host only when it is present.
                            if(result.getTotal()!=null){
                                ((EnterpriseDetailActivity)mActivity).setProductCount(result.getTotal());
                            }
                            List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mData = result.getData();
                            // Example: pages 1 and 2 return 10 items each and page 3 returns none,
                            // which leaves 20 items and mPage at 3 and shows the no-more-data
                            // footer.
                            if (mData != null && !mData.isEmpty()) {
                                mPage++;
                                mList.addAll(mData);
                                srlProductList.setNoMoreData(false);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                srlProductList.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // mPage is unchanged on error, so the next load-more asks for the same
                        // page again.
                        super.onError(message);
                        ToastMaster.toast(message);
                        srlProductList.finishLoadMore();
                    }
                });
    }

    private IOnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            //跳转至产品详情页
            EnterpriseDetailBean.ResultEntity.ProductsEntity entity = mList.get(position);
            String id = entity.getId();
            if (!TextUtils.isEmpty(id)) {
                ProductInfoActivity.show(mActivity, id, entity.getSaleGroupId());
            }
        }
    };

    private OnLoadMoreListener mLoadMore = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Each load-more requests the page held in mPage.
            getEnterpriseProduct();
        }
    };

}
