/*
 * Shows the details of one income or expense record and lets the user edit or delete it. The
 * static show method packs the record into the Intent as a JSON string, and onCreate unpacks it in
 * initData. configData then fills the labels and the three-column photo grid from mBean. Deleting
 * calls the server, posts list-refresh events and finishes the screen. A
 * RefreshFinancialInOutDetail event reloads the record from the server and renders it again with
 * configData.
 */
package com.talveto.app.ui.activity.financial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.FinanceOtherDetailBean;
import com.talveto.app.bean.RefreshFinancialInOutDetail;
import com.talveto.app.bean.RefreshFinancialInOutList;
import com.talveto.app.bean.RefreshFinancialList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.adapter.PurshipImageAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.FlowerJsonUtils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinancialInoutDetailActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys; show writes them and initData reads them, so both must use the same
     * constants.
     */
    private static final String KEY_TYPE="key_type";
    private static final String KEY_DATA="key_data";

    /**
     * True for an income record and false for an expense record; it picks the amount label and is
     * passed on to the edit screen.
     */
    private boolean mIsFinancialIn;
    /**
     * The record being shown. It comes from the Intent first and is replaced by server results in
     * configData; deletion and reloading use its id.
     */
    private FinanceOtherDetailBean mBean;

    private LinearLayout llName;
    private TextView tvName;
    private LinearLayout llPrice;
    private TextView tvPriceTip;
    private TextView tvPrice;
    private LinearLayout llContent;
    private TextView tvContent;
    private TextView tvPicTip;
    private RecyclerView rvPhotoList;
    private LinearLayout llEdit;
    private TextView tvEdit;
    private TextView tvDel;
    private DefaultAlertDialog mDelAlertDialog;
    private PurshipImageAdapter mImageAdapter;
    /**
     * Photo URLs for the grid. The same list object is given to the adapter and to
     * BigImageActivity, and configData refills it in place rather than assigning a new list.
     */
    private ArrayList<String> mImgs;



    /**
     * The record is sent as JSON text, so anything that FlowerJsonUtils does not serialize will
     * not reach this screen.
     */
    public static void show(Activity context, boolean isFinancialIn, FinanceOtherDetailBean bean){
        Intent intent = new Intent();
        intent.setClass(context,FinancialInoutDetailActivity.class);
        intent.putExtra(KEY_TYPE,isFinancialIn);
        intent.putExtra(KEY_DATA, FlowerJsonUtils.financeOtherDetailBeanToJson(bean));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here: initData sets mBean before initView, and initView creates the views
        // and mImgs that configData needs, so swapping these calls would break rendering.
        setContentView(R.layout.activity_financial_inout_detail);
        initData();
        initView();
        // Passing null makes configData render the bean already read from the Intent.
        configData(null);

    }

    /**
     * Runs on the main thread because its result ends in configData touching views; the isShow
     * argument is false, so no progress dialog is opened here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshFinancialInOutDetail event){
        getOtherFinanceDetail(false);
    }



    private void initData(){
        // If the extra is missing, the screen defaults to income.
        mIsFinancialIn = getIntent().getBooleanExtra(KEY_TYPE,true);
        String data = getIntent().getStringExtra(KEY_DATA);
        mBean = FlowerJsonUtils.jsonToFinanceOtherDetailBean(data);
    }


    private void initView(){
        initToolbar();
        llName = (LinearLayout) findViewById(R.id.ll_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        llPrice = (LinearLayout) findViewById(R.id.ll_price);
        tvPriceTip = (TextView) findViewById(R.id.tv_price_tip);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvPicTip = (TextView) findViewById(R.id.tv_pic_tip);
        rvPhotoList = (RecyclerView) findViewById(R.id.rv_photo_list);
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvDel = (TextView) findViewById(R.id.tv_del);

        initRecyleView();
        tvDel.setOnClickListener(mClick);
        tvEdit.setOnClickListener(mClick);
    }


    private void initRecyleView(){
        mImgs = new ArrayList<>();
        mImageAdapter = new PurshipImageAdapter(this, mImgs);
        mImageAdapter.setmListener(new PurshipImageAdapter.Listener() {
            @Override
            public void showBigImage(int position) {
                // Opens the full-size viewer with the whole URL list and the tapped index, so the
                // viewer can page through every photo.
                BigImageActivity.show(FinancialInoutDetailActivity.this, mImgs, position);
            }
        });
        // Photos are laid out in three columns, with a 10-unit white divider added by
        // DividerItemDecoration.
        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotoList.addItemDecoration(new DividerItemDecoration(this, 10, R.color.white));
        rvPhotoList.setAdapter(mImageAdapter);
        // Making the grid non-focusable keeps it from grabbing focus in the layout.
        rvPhotoList.setFocusable(false);
    }


    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }


    /**
     * A non-null argument replaces mBean; null keeps the current bean. If there is still no bean,
     * the views are left untouched.
     */
    private void configData(FinanceOtherDetailBean bean){
        if(bean != null){
            mBean = bean;
        }
        if(mBean == null ){
            return;
        }

        tvName.setText(mBean.getName());
        tvPriceTip.setText(mIsFinancialIn ? "收入金额：" : "支出金额：");
        // String concatenation adds the currency suffix, so a price of 12.5 shows as "12.5元".
        tvPrice.setText(mBean.getPrice() + "元");
        tvContent.setText(mBean.getContent());
        // The list is cleared before refilling so a reload does not duplicate photos. With two
        // ImgBean entries the list ends up holding their two getPics values and the photo label is
        // shown; with a null or empty list the label is hidden and the grid is empty.
        mImgs.clear();
        if(mBean.getImg() != null && mBean.getImg().size() > 0){
            tvPicTip.setVisibility(View.VISIBLE);
            for (FinanceOtherDetailBean.ImgBean img : mBean.getImg() ){
                mImgs.add(img.getPics());
            }
        }else{
            tvPicTip.setVisibility(View.GONE);
        }
        mImageAdapter.notifyDataSetChanged();
    }



    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the fast-click check, so even a tap that is ignored
            // still closes the keyboard.
            hideKeyboard();
            if(FastClick.isFastClick()){
                return;
            }
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_del:
                    // The dialog is created once and reused; its text and buttons are set again on
                    // every open.
                    if(mDelAlertDialog == null){
                        mDelAlertDialog = new DefaultAlertDialog(FinancialInoutDetailActivity.this);
                    }
                    mDelAlertDialog.setMessage("是否删除？");
                    mDelAlertDialog.setCancelButton("取消");
                    mDelAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delOtherFinance(true);
                        }
                    });
                    mDelAlertDialog.showDialog();
                    break;
                case R.id.tv_edit:
                    // The edit screen gets the current bean and type, including any data refreshed
                    // from the server.
                    FinancialInOutEditActivity.show(FinancialInoutDetailActivity.this, mIsFinancialIn, mBean);
                    break;
            }

        }
    };

    /**
     * Does nothing when there is no record. The isShow flag controls only the progress dialog,
     * which is hidden again on both success and error.
     */
    private void delOtherFinance(boolean isShow){
        if(mBean == null){
            return;
        }
        if(isShow){
            showProgress("加载中...");
        }
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().delOtherFinance(memberId, mBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        // Both list screens are told to refresh before this screen closes, so they
                        // stop showing the deleted record.
                        EventBus.getDefault().post(new RefreshFinancialList());
                        EventBus.getDefault().post(new RefreshFinancialInOutList());
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

    /**
     * Fetches the record by the id of the current mBean. A null server result leaves the screen as
     * it is, while an error shows the message as a toast.
     */
    private void getOtherFinanceDetail(boolean isShow){
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getOtherFinanceDetail(memberId, mBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<FinanceOtherDetailBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<FinanceOtherDetailBean> result) {
                        hideProgress();
                        if(result.getResult() != null){
                            configData(result.getResult());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }

}
