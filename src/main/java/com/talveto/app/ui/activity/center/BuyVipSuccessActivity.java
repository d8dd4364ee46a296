/*
 * Shows a confirmation screen after a VIP purchase, built from a VipBuyStatusBean passed in the
 * launching intent. show() starts it for a result; onCreate inflates the layout, wires the back
 * and confirm clicks, then reads the bean and composes one sentence for tv_vip_time. Leaving by
 * back reports RESULT_OK to the caller, while confirm hands off to MainTabPageActivity with the
 * argument 3.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.VipBuyStatusBean;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.utils.DateTimeUtils;

/**
 * 购买VIP会员成功展示界面
 */

public class BuyVipSuccessActivity extends BaseAppCompatActivity {
    /**
     * Intent extra key shared by show(), which stores the bean, and initData(), which reads it
     * back with getParcelableExtra.
     */
    private static final String KEY_VIP_BUY_STATUS = "key_vip_buy_status";

    private VipBuyStatusBean mVipBuyStatusBean;

    private TextView tvVipTime;
    private TextView tvConfirm;

    /**
     * Uses startActivityForResult so the caller receives the RESULT_OK that onBackPressed sets
     * when this screen closes.
     */
    public static void show(Activity activity, VipBuyStatusBean statusBean, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, BuyVipSuccessActivity.class);
        intent.putExtra(KEY_VIP_BUY_STATUS, statusBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_success);
        // initView must run first because initData writes into tvVipTime, which initView looks up.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity; the toolbar arrow also routes
        // here, so both exits report RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_confirm:
                    // Does not set a result or finish this screen itself; navigation is left to
                    // MainTabPageActivity.showOnNewIntent.
                    MainTabPageActivity.showOnNewIntent(BuyVipSuccessActivity.this, 3);
                    break;
            }
        }
    };

    private void initView() {
        initToolbar();
        tvVipTime = findViewById(R.id.tv_vip_time);
        tvConfirm = findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void initData() {
        mVipBuyStatusBean = getIntent().getParcelableExtra(KEY_VIP_BUY_STATUS);
        // Empty defaults let the sentence be built even when no bean arrived; the isEmpty checks
        // below then drop the fee and date parts.
        String payFee = "";
        String datetime = "";
        if (mVipBuyStatusBean != null) {
            payFee = mVipBuyStatusBean.getTotal_fee();
            datetime = DateTimeUtils.enDateToCnDate(mVipBuyStatusBean.getVIPendTime());
        }
        // Starts with two full-width spaces as an indent. With fee "30" the text reads
        // 您已成功支付30元续费…VIP会员，新的有效期至 plus the converted end date; with no bean only 您已成功续费…VIP会员
        // remains.
        StringBuilder sb = new StringBuilder();
        sb.append("\u3000\u3000");
        sb.append("您已成功");
        if (!TextUtils.isEmpty(payFee)) {
            sb.append("支付");
            sb.append(payFee);
            sb.append("元");
        }
        sb.append("续费花卉世界网VIP会员");
        if (!TextUtils.isEmpty(datetime)) {
            sb.append("，新的有效期至");
            sb.append(datetime);
        }
        tvVipTime.setText(sb.toString());
    }
}
