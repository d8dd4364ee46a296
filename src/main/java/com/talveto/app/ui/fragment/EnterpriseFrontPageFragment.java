/*
 * Shows the front page of an enterprise detail screen: an HTML introduction, a two-column grid of
 * either products or project cases, and a button that leads to the full list. All data is read
 * from fields of the host EnterpriseDetailActivity, so the host must be that activity and its
 * fields must be filled before setEnterpriseFrontPage runs. onCreateView calls initData, initView
 * and setEnterpriseFrontPage in that order: the adapter must exist before the grid is bound, and
 * the views must be found before they are filled. The adapter's isForProduct flag then picks the
 * visibility rules, the button's target and the item click path. setProductCount builds a notice
 * whose last phrase is a tappable link to the VIP purchase screen.
 */
package com.talveto.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.ui.activity.center.BuyVipActivity;
import com.talveto.app.ui.activity.company.CaseDetailActivity;
import com.talveto.app.ui.activity.company.CaseListActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.ui.adapter.EnterpriseProductListAdapter;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.OnListClickListener;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class EnterpriseFrontPageFragment extends BaseFragment {
    /**
     * Inflated only once and kept, so later onCreateView calls return the same view tree.
     */
    private View mRootView;
    //企业介绍
    private HtmlTextView htvEnterpriseIntroduction;
    //企业产品列表
    private RecyclerView rvEnterpriseFrontPage;
    private EnterpriseProductListAdapter mAdapter;
    /**
     * Read by adapter position in mListClick, so it must hold the products in the order the grid
     * shows them; in case mode it stays empty.
     */
    private List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mList;
    //参观全部产品或案例
    private Button btnToAllProduct;
    /**
     * Notice for members at the ordinary level, filled by setProductCount and shown or hidden by
     * setEnterpriseFrontPage.
     */
    TextView tvMsg;
    /**
     * Starts at 0 and keeps its last value when setProductCount gets a total that is not a number.
     */
    int productTotal = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_enterprise_front_page, container, false);
        }

        // initData makes a new list and adapter on every call, and initView then binds that new
        // adapter to the grid.
        initData();
        initView();
        setEnterpriseFrontPage();
        return mRootView;
    }

    private void initData() {
        mList = new ArrayList<>();
        mAdapter = new EnterpriseProductListAdapter(mActivity, mList);
        mAdapter.setListClick(mListClick);
    }

    private void initView() {
        htvEnterpriseIntroduction = mRootView.findViewById(R.id.htv_enterprise_introduction);
        rvEnterpriseFrontPage = mRootView.findViewById(R.id.rv_enterprise_front_page);
        btnToAllProduct = mRootView.findViewById(R.id.btn_to_all_product);
        tvMsg = mRootView.findViewById(R.id.tv_msg);

        // Nested scrolling is off so the grid scrolls with its parent rather than on its own.
        rvEnterpriseFrontPage.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        rvEnterpriseFrontPage.setAdapter(mAdapter);
        rvEnterpriseFrontPage.setNestedScrollingEnabled(false);
        rvEnterpriseFrontPage.setHasFixedSize(true);
        rvEnterpriseFrontPage.setFocusable(false);
        btnToAllProduct.setOnClickListener(mClick);
    }

    public void setEnterpriseFrontPage() {
        // Each cast throws ClassCastException if the fragment is hosted by any other activity.
        EnterpriseDetailBean.ResultEntity.InfoEntity mContactInfo = ((EnterpriseDetailActivity) mActivity).mContactInfo;
        List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mProductList = ((EnterpriseDetailActivity) mActivity).mProductList;
        List<CaseBean> projectCaseList = ((EnterpriseDetailActivity) mActivity).projectCaseList;
        boolean isForProduct = ((EnterpriseDetailActivity) mActivity).isForProduct;
        //设置企业介绍
        if (mContactInfo != null) {
            String descript = mContactInfo.getDescript();
            // The literal text "null" is treated like an empty description and hides the view;
            // when mContactInfo is null the view keeps its current visibility.
            if (!TextUtils.isEmpty(descript) && !"null".equals(descript)) {
                htvEnterpriseIntroduction.setHtml(descript);
                htvEnterpriseIntroduction.setVisibility(View.VISIBLE);
            } else {
                htvEnterpriseIntroduction.setVisibility(View.GONE);
            }
        }

        //设置产品列表/案例列表
        mList.clear();
        if (isForProduct) {
            if (mProductList != null && !mProductList.isEmpty()) {
                mList.addAll(mProductList);
            }
        } else {
            // Case mode hands the case list straight to the adapter, leaving mList empty.
            mAdapter.setProjectCaseList(projectCaseList);
        }
        mAdapter.notifyDataSetChanged();

        //设置“查看全部产品/案例”按钮是否显示
        if (mAdapter.isForProduct()) {
            btnToAllProduct.setText("查看全部产品");
            //如果没有产品，就把按钮隐藏
            if (mList.size() > 0) {
                btnToAllProduct.setVisibility(View.VISIBLE);
            } else {
                btnToAllProduct.setVisibility(View.GONE);
            }
            // The member level overrides the size rule above: the ordinary level hides the button
            // and shows the notice, and any other level shows the button even with no products.
            // Example: ordinary level with 3 products hides the button; another level with 0
            // products shows it. A null level leaves the size rule and tvMsg as they were.
            if (mContactInfo != null && mContactInfo.getMemberLevel() != null) {
                if (mContactInfo.getMemberLevel().equalsIgnoreCase("普通会员")) {
                    btnToAllProduct.setVisibility(View.GONE);
                    tvMsg.setVisibility(View.VISIBLE);
                } else {
                    btnToAllProduct.setVisibility(View.VISIBLE);
                    tvMsg.setVisibility(View.GONE);
                }
            }
        } else {
            // In case mode the notice is hidden and the button is always shown.
            tvMsg.setVisibility(View.GONE);
            if (mAdapter.getProjectCaseList().size() >= 6) {
                btnToAllProduct.setVisibility(View.VISIBLE);
            } else {
                btnToAllProduct.setVisibility(View.VISIBLE);
            }
            btnToAllProduct.setText("查看全部");
        }
    }

    /**
     * Can only hide the button, never show it again; INVISIBLE keeps its space in the layout, and
     * a button that is already hidden is left alone.
     */
    public void showAllProductsButton(boolean isShow) {
        if (btnToAllProduct.getVisibility() == View.VISIBLE && !isShow) {
            btnToAllProduct.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Product mode switches the host to its fragment at index 1; case mode opens the
                // case list with the host's member, name, mobile and IM status.
                case R.id.btn_to_all_product:
                    //跳转到全部产品/案例列表页
                    if (mAdapter.isForProduct()) {
                        ((EnterpriseDetailActivity) mActivity).showFragment(1);
                    } else {
                        EnterpriseDetailBean.ResultEntity.InfoEntity mContactInfo = ((EnterpriseDetailActivity) mActivity).mContactInfo;
                        CaseListActivity.show(mActivity, mContactInfo.getMember(), mContactInfo.getName(), mContactInfo.getContactMobile(), mContactInfo.getIMstatus());
                    }
                    break;
            }
        }
    };

    private IOnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // Product mode looks the position up in mList; case mode looks it up in the adapter's
            // case list.
            if (mAdapter.isForProduct()) {
                //跳转至产品详情页
                String id = mList.get(position).getId();
                String saleGroupId = mList.get(position).getSaleGroupId();
                // A product with an empty id gets no navigation.
                if (!TextUtils.isEmpty(id)) {
                    ProductInfoActivity.show(mActivity, id, saleGroupId);
                }
            } else {
                EnterpriseDetailBean.ResultEntity.InfoEntity mContactInfo = ((EnterpriseDetailActivity) mActivity).mContactInfo;
                CaseBean caseBean = mAdapter.getProjectCaseList().get(position);
                CaseDetailActivity.show(mActivity, caseBean.getId(), mContactInfo.getMember(), mContactInfo.getName(), mContactInfo.getContactMobile(), mContactInfo.getIMstatus(), false);
            }
        }
    };

    /**
     * Does nothing in case mode.
     */
    public void setProductCount(String total) {
        if (!mAdapter.isForProduct()) {
            return;
        }
        try {
            // For example "12" gives 12, while "abc" keeps the previous value; the notice text
            // below quotes the raw string either way.
            productTotal = Integer.parseInt(total);
        } catch (Exception e) {
            //数量不是数字时保留原值
        }
        String msg = "您在后台上传了" + total + "个产品，但是由于您是普通会员，只能在网站上显示6个产品。成为VIP会员可以不受限制，商机更多。点击了解详情。";
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        // The span covers the six characters of the link phrase. If the phrase starts at index 60,
        // the span runs from 60 to 66.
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
        }, mStartIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMsg.setText(ssb);
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
