/*
 * Loads one producer-mall order by its id and shows its header fields and its product rows. The
 * static show launcher puts the order id into the intent; onCreate reads it back, builds the
 * adapter over an empty list, wires the views, and then starts the request. The request runs on an
 * IO thread and its reply is handled on the main thread, where the result fills the header text
 * and its products are copied into the list the adapter was built with. Tapping a product's tag
 * opens that product's image full screen.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.MallProducerOrderDetailBean;
import com.talveto.app.bean.MallProducerOrderDetailProductBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.MallProducerOrderDetailProductListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/*
 * 生产方商城，订单详情
 * */
public class MallProducerOrderDetailActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key written by show and read by initData; the order id only arrives if both use
     * this same key.
     */
    private static final String KEY_ORDER_ID = "key_order_id";
    private String mId;
    private List<MallProducerOrderDetailProductBean> mProductDetailsList;
    private MallProducerOrderDetailBean mOrderListDetailBean;
    private MallProducerOrderDetailProductListAdapter mProductDetailsListAdapter;
    private TextView tvOrderNumber, tvCity, tvOrderInfo, tvOrderStatus;
    private RecyclerView rvProductList;

    /**
     * Starts this screen for one order; the id is passed on unchanged as the order id of the
     * detail request.
     */
    public static void show(Activity activity, String orderId) {
        Intent intent = new Intent();
        intent.setClass(activity, MallProducerOrderDetailActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_producer_order_detail);
        // The order matters: initData creates the adapter that initView attaches to the list, and
        // getOrderDetail runs last because its callback writes into the views that initView looks
        // up.
        initData();
        initView();
        getOrderDetail();
    }

    private void initData() {
        mId = getIntent().getStringExtra(KEY_ORDER_ID);
        mProductDetailsList = new ArrayList<>();
        // The adapter is built over mProductDetailsList, and later replies fill that same list
        // object in place instead of assigning a new one.
        mProductDetailsListAdapter = new MallProducerOrderDetailProductListAdapter(this, mProductDetailsList);
        mProductDetailsListAdapter.setListClick(mListClick);
    }

    private void initView() {
        initToolbar();
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvOrderStatus = (TextView) findViewById(R.id.tv_status);
        tvOrderInfo = (TextView) findViewById(R.id.tv_order_info);
        rvProductList = (RecyclerView) findViewById(R.id.rv_product_list);

        rvProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProductList.setAdapter(mProductDetailsListAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(this, 20, R.color.color_F8F8F8));
        rvProductList.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not run its own nested scroll inside
        // the enclosing scroll container.
        rvProductList.setNestedScrollingEnabled(false);
        rvProductList.setFocusable(false);

    }

    private void initToolbar() {
        View back = findViewById(R.id.iv_toolbar_back);
        back.setOnClickListener(mClick);
    }

    private void setupHeaderInfo() {
        // With no result from the server this returns before touching any view, so the layout's
        // default texts stay.
        if (mOrderListDetailBean == null) {
            return;
        }
        String number = mOrderListDetailBean.getOrder_no();
        String city = mOrderListDetailBean.getCityName();
        String status = mOrderListDetailBean.getStatusText();
        String count = mOrderListDetailBean.getQty();
        String price = mOrderListDetailBean.getTotalOriginPrice();
        String time = DateTimeUtils.longDateTimeToFormatDate(mOrderListDetailBean.getCreateTime(), "yyyy-MM-dd HH:mm");

        // Empty or null number, city and status become "" rather than the literal null; for
        // example, a status of "done" shows as 【done】 and an empty status shows as 【】.
        tvOrderNumber.setText("订单编号：" + (TextUtils.isEmpty(number) ? "" : number));
        tvCity.setText("城市：" + (TextUtils.isEmpty(city) ? "" : city));
        tvOrderStatus.setText("【" + (TextUtils.isEmpty(status) ? "" : status) + "】");
        tvOrderInfo.setText("数量：" + count + "，金额：" + price + "元，" + time);
    }

    private void getOrderDetail() {
        showProgress("加载中...");
        String session = MemberUtils.getSessionId(this);
        ServiceClient.getService().getMallProducerOrderDetail(session, mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<MallProducerOrderDetailBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<MallProducerOrderDetailBean> returnBean) {
                        // The header is refreshed first. The rows are replaced only when the reply
                        // holds a non-empty list; a null or empty list keeps whatever rows were
                        // shown before. The adapter is told to redraw only after clear and addAll
                        // have finished.
                        mOrderListDetailBean = returnBean.getResult();
                        setupHeaderInfo();
                        if (mOrderListDetailBean != null) {
                            List<MallProducerOrderDetailProductBean> list = mOrderListDetailBean.getProductList();
                            if (list != null && !list.isEmpty()) {
                                mProductDetailsList.clear();
                                mProductDetailsList.addAll(list);
                                mProductDetailsListAdapter.notifyDataSetChanged();
                            }
                        }
                        // On success the spinner is hidden only after all of the view updates; on
                        // error it is hidden after the toast.
                        hideProgress();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请返回重试");
                        hideProgress();
                    }

                    // A token failure is handed on to the base observer's handling and nothing
                    // more.
                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_toolbar_back) {
                onBackPressed();
            }
        }
    };
    /**
     * Of the three arguments, only index is read; it picks the row in mProductDetailsList. That
     * row's single image string is wrapped in a one-item list, which BigImageActivity opens at
     * position 0.
     */
    private IOnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int tag, int index, int position) {
            // 查看商品大图
            String image = mProductDetailsList.get(index).getImages();
            ArrayList<String> list = new ArrayList<>();
            list.add(image);
            BigImageActivity.show(MallProducerOrderDetailActivity.this, list, 0);
        }
    };
}
