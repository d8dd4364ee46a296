/*
 * Loads the member's current first-month balance into a money field when the screen opens, and
 * saves an edited value back to the server. onCreate builds the views and then calls
 * getFirstMonthBalance, whose result fills etMoney through configData. The confirm button runs
 * saveInitMoney, which rejects empty input and passes the text to setFirstMonthBalance. A
 * successful save shows the server's message, posts RefreshFinancialList so listening screens
 * reload, and closes the screen.
 */
package com.talveto.app.ui.activity.financial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.FinanceInitBean;
import com.talveto.app.bean.RefreshFinancialList;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.MoneyValueFilter;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class FinancialInitMoneyActivity extends BaseAppCompatActivity {


    private TextView tvConfirm;
    private EditText etMoney;

    public static void show(Activity activity){
        Intent intent=new Intent();
        intent.setClass(activity,FinancialInitMoneyActivity.class);
        activity.startActivity(intent);
    }

    private View.OnClickListener mClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()){
                return;
            }
            switch (v.getId()){
                case R.id.iv_toolbar_back:{
                    onBackPressed();
                    break;
                }
                case R.id.tv_confirm:{
                    saveInitMoney();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_init_money);
        initData();
        initView();
        // Runs after initView because its result is written into etMoney, which must already be
        // bound.
        getFirstMonthBalance(true);
    }

    private void initData(){

    }

    private void initView(){
        initToolbar();
        etMoney=findViewById(R.id.et_money);
        tvConfirm=findViewById(R.id.tv_confirm);

        // Typed text passes through MoneyValueFilter; saveInitMoney itself checks only that the
        // text is not empty.
        etMoney.setFilters(new InputFilter[]{
                new MoneyValueFilter()
        });

        tvConfirm.setOnClickListener(mClick);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void configData(FinanceInitBean bean){
        // A null result leaves the field as it is.
        if (bean==null){
            return;
        }

        // An empty balance leaves the field unchanged rather than clearing it.
        if (!TextUtils.isEmpty(bean.getBalance())){
            etMoney.setText(bean.getBalance());
        }

    }

    private void saveInitMoney(){
        String money=etMoney.getText().toString();
        // Only emptiness is checked; any other text, for example "12.5", is sent to the server as
        // typed.
        if (TextUtils.isEmpty(money)){
            ToastMaster.toast("请输入金额");
            return;
        }

        setFirstMonthBalance(true,money);
    }

    private void getFirstMonthBalance(boolean showProgress){
        if (showProgress){
            showProgress("加载中...");
        }
        String memberId= MemberUtils.getMemberId(this);

        ServiceClient.getService()
                .getFirstMonthBalance(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<FinanceInitBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<FinanceInitBean> result) {
                        hideProgress();
                        FinanceInitBean data= result.getResult();
                        configData(data);
                    }

                    @Override
                    public void onError(String message) {
                        // On failure the screen stays open with the loaded or typed value, so the
                        // user can try again.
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

    private void setFirstMonthBalance(boolean showProgress,String money){
        if (showProgress){
            showProgress("正在设置...");
        }
        String memberId= MemberUtils.getMemberId(this);

        ServiceClient.getService()
                .setFirstMonthBalance(memberId,money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        ToastMaster.toast(result.getMsg());
                        // Posted before finish so screens subscribed to RefreshFinancialList
                        // reload with the new balance.
                        EventBus.getDefault().post(new RefreshFinancialList());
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



}
