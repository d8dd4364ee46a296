/*
 * Displays one order. Header fields come straight from the list-row bean passed in the Intent,
 * while product lines and order-wide evaluations are fetched from the server by the order id.
 * onCreate runs a fixed sequence: read the bean and build adapters, bind views and attach the
 * adapters, render the header text, then request the detail. The response refills two lists that
 * the adapters already hold, and tapping a tag inside a product row's evaluation opens that
 * evaluation's images in BigImageActivity. Status and money are tinted with ForegroundColorSpan
 * over computed character ranges.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EvaluateBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.OrderDetailBean;
import com.talveto.app.bean.OrderListDetailBean;
import com.talveto.app.bean.ProductDetailsBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.OrderEvaluateListAdapter;
import com.talveto.app.ui.adapter.ProductDetailsListAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseAppCompatActivity {

    private static final String KEY_ORDER_LIST_DETAIL = "key_order_list_detail";
    private OrderListDetailBean mOrderListDetailBean;

    private TextView tvOrigin; //订单来源
    private TextView tvOrderNumber; //订单编号
    private TextView tvCity; //所在城市
    private TextView tvOrderStatus; //订单状态
    private TextView tvOrderInfo; //订单详细信息  数量，金额，日期
    private RecyclerView rvProductList; //商品列表

    private RelativeLayout rlWholeOrderEvaluate; //整体订单评价
    private RecyclerView rvEvaluateList; //整体订单评价列表

    private List<ProductDetailsBean> mProductDetailsList;
    private ProductDetailsListAdapter mProductDetailsListAdapter;

    private List<EvaluateBean> mOrderEvaluateList;
    private OrderEvaluateListAdapter mOrderEvaluateListAdapter;

    /**
     * Set in loadData from the list bean and sent by getOrderDetail, so loadData has to run first.
     */
    private String mId; //订单的id，查看详情接口用

    public static void show(Activity activity, OrderListDetailBean bean) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_LIST_DETAIL, bean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The order of these calls matters: initData creates the adapters that initView attaches,
        // and loadData sets the mId that getOrderDetail sends.
        initData();
        initView();
        loadData();
        getOrderDetail();
    }

    private void initData() {
        mOrderListDetailBean = getIntent().getParcelableExtra(KEY_ORDER_LIST_DETAIL);

        // The adapters keep these list instances, so later updates clear and refill them in place
        // instead of replacing them; a new list would not reach the adapter.
        mProductDetailsList = new ArrayList<>();
        mProductDetailsListAdapter = new ProductDetailsListAdapter(this, mProductDetailsList);
        // Tag taps inside product rows are routed to mListClick, which opens the image viewer.
        mProductDetailsListAdapter.setListClick(mListClick);

        mOrderEvaluateList = new ArrayList<>();
        mOrderEvaluateListAdapter = new OrderEvaluateListAdapter(this, mOrderEvaluateList);
    }

    private void initView() {
        initToolbar();

        tvOrigin = (TextView) findViewById(R.id.tv_origin);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvOrderInfo = (TextView) findViewById(R.id.tv_order_info);
        rvProductList = (RecyclerView) findViewById(R.id.rv_product_list);

        rlWholeOrderEvaluate = (RelativeLayout) findViewById(R.id.rl_whole_order_evaluate);
        rvEvaluateList = (RecyclerView) findViewById(R.id.rv_evaluate_list);

        rvProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProductList.setAdapter(mProductDetailsListAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(this, 20, R.color.color_F8F8F8));
        rvProductList.setHasFixedSize(true);
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setFocusable(false);

        rvEvaluateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvEvaluateList.setAdapter(mOrderEvaluateListAdapter);
        rvEvaluateList.addItemDecoration(new DividerItemDecoration(this, 1, R.color.color_EEEEEE));
        rvEvaluateList.setHasFixedSize(true);
        rvEvaluateList.setNestedScrollingEnabled(false);
        rvEvaluateList.setFocusable(false);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
            }
        }
    };

    private void loadData() {
        mId = mOrderListDetailBean.getId();
        String from = mOrderListDetailBean.getFrom();
        String orderNumber = mOrderListDetailBean.getOrder_no();
        String city = mOrderListDetailBean.getAreaname();
        String orderStatus = mOrderListDetailBean.getStatus();
        String number = mOrderListDetailBean.getQty();
        String money = mOrderListDetailBean.getTotal_price();
        String date = mOrderListDetailBean.getCreateDate();

        // An empty or null field prints only its label, for example just "城市：" with nothing after
        // it.
        tvOrigin.setText("来源：" + (TextUtils.isEmpty(from) ? "" : from));
        tvOrderNumber.setText("订单编号：" + (TextUtils.isEmpty(orderNumber) ? "" : orderNumber));
        tvCity.setText("城市：" + (TextUtils.isEmpty(city) ? "" : city));

        String st = "";
        // A status other than "1", "2" or "3" keeps these defaults: empty text in black.
        int color = R.color.black;
        switch (orderStatus) {
            case "1":
                st = "已下单";
                color = R.color.color_EB6A3B;
                break;
            case "2":
                st = "已受理";
                color = R.color.color_009200;
                break;
            case "3":
                st = "已删除";
                color = R.color.gray_font;
                break;
        }
        SpannableString orderS = new SpannableString("状态：" + st);
        // The span starts at 3, the length of the "状态：" prefix, and covers only the status word.
        // For "2" that is characters 3 to 6, tinted with color_009200; with no match st is empty
        // and the span has zero length.
        orderS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 3, 3 + st.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderStatus.setText(orderS);

        // A missing quantity shows as 0. A missing amount is also set to 0 before its length is
        // used for the span.
        String numberStr = "数量：" + (TextUtils.isEmpty(number) ? "0" : number) + "，金额：";
        if (TextUtils.isEmpty(money)) {
            money = "0";
        }
        String dateStr = "，" + (TextUtils.isEmpty(date) ? "" : date);
        SpannableString infoS = new SpannableString(numberStr + money + "元" + dateStr);
        // The highlight begins right after "，金额：". For example, quantity "2" gives "数量：2，金额：",
        // which is 8 characters, so amount "99.5" is tinted over positions 8 to 12 and the "元" and
        // the date stay plain.
        infoS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_EB6A3B)), numberStr.length(), numberStr.length() + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderInfo.setText(infoS);
    }

    private IOnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int tag, int parentPosition, int position) {
            // parentPosition picks the product row, and position picks an evaluation within that
            // row's getPcm() list; that evaluation's image list is what gets shown.
            ProductDetailsBean detailsBean = mProductDetailsList.get(parentPosition);
            List<EvaluateBean> evaluateList = detailsBean.getPcm();
            EvaluateBean evaluateBean = evaluateList.get(position);
            ArrayList<String> list = evaluateBean.getImg();
            // Tag 1 or 2 is passed on unchanged as the third argument of BigImageActivity.show;
            // any other tag passes 0.
            int which = 0;

            switch (tag) {
                case 1:
                    which = 1;
                    break;
                case 2:
                    which = 2;
                    break;
            }

            BigImageActivity.show(OrderDetailActivity.this, list, which);
        }
    };


    private void getOrderDetail() {
        showProgress("加载中...");
        ServiceClient.getService()
                .getOrderDetail(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<OrderDetailBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldServiceResult<OrderDetailBean> result) {
                        OrderDetailBean detailBean = result.getResult();

                        // A null result body leaves both lists and the evaluation section as they
                        // were, though progress is still hidden below.
                        if (detailBean != null) {

                            List<ProductDetailsBean> detailsList = detailBean.getOrderitem();
                            List<EvaluateBean> evaluateBeanList = detailBean.getOrder_comment();

                            //商品列表数据
                            if (detailsList != null && !detailsList.isEmpty()) {
                                // Rows are replaced only when the response has products; an empty
                                // or missing list leaves the current rows as they are.
                                mProductDetailsList.clear();
                                mProductDetailsList.addAll(detailsList);
                                mProductDetailsListAdapter.notifyDataSetChanged();
                            }

                            //整体商品评价数据
                            if (evaluateBeanList != null && !evaluateBeanList.isEmpty()) {
                                rlWholeOrderEvaluate.setVisibility(View.VISIBLE);
                                mOrderEvaluateList.clear();
                                mOrderEvaluateList.addAll(evaluateBeanList);
                                mOrderEvaluateListAdapter.notifyDataSetChanged();
                            } else {
                                // With no evaluations the whole evaluation block is hidden instead
                                // of being shown empty.
                                rlWholeOrderEvaluate.setVisibility(View.GONE);
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onError(String e) {
                        super.onError(e);
                        // A failure only shows a toast; the header built from the list bean stays
                        // on screen.
                        ToastMaster.toast("请求失败，请返回重试");
                        hideProgress();
                    }
                });
    }
}
