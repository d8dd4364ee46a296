/*
 * Shows which enterprise and which employee received management rights, then counts down three
 * seconds before leaving. The enterprise name and the employee bean arrive as intent extras set by
 * show. initData reads them and builds the timer; initView fills the texts and starts the timer.
 * When the timer ends, or the user presses back, the screen closes and MainTabPageActivity is
 * opened through showOnNewIntent with the value 3.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EmployeesListBean;
import com.talveto.app.ui.activity.MainTabPageActivity;

public class TransferControlCompleteActivity extends BaseAppCompatActivity {
    private static final String EXRTA_ENTERPRISE_NAME = "extra_enterprise_name";
    private static final String EXRTA_EMPLOYESS = "extra_employees";
    private static final int COUNTDOWNTIME =3;

    private EmployeesListBean mEmployeesBean;

    private String mEnterpriseName;
    private String mRealname;
    private String mGender;
    private String mPosition;
    private String mMobile;

    private CountDownTimer mCountDownTimer;

    private TextView tvCountDown;
    private TextView tvEmployeeName;
    private TextView tvEnterpriseName;

    public static void show(Activity context,String enterpriseName,EmployeesListBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, TransferControlCompleteActivity.class);

        intent.putExtra(EXRTA_ENTERPRISE_NAME,enterpriseName);
        intent.putExtra(EXRTA_EMPLOYESS,bean);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_control_complete);

        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so onFinish cannot call onBackPressed after the activity
        // is destroyed.
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling closes this screen; the countdown's onFinish also
        // ends up here.
        MainTabPageActivity.showOnNewIntent(this,3);
    }

    private void initData() {
        // initData must run before initView, because initView reads these fields and starts the
        // timer built here.
        mEmployeesBean = getIntent().getParcelableExtra(EXRTA_EMPLOYESS);
        mEnterpriseName = getIntent().getStringExtra(EXRTA_ENTERPRISE_NAME);

        mRealname = mEmployeesBean.getRealname();
        mGender = mEmployeesBean.getGender();
        mPosition = mEmployeesBean.getPosition();
        mMobile = mEmployeesBean.getMobile();

        // The total is 3 × 1000 + 50 = 3050 ms with a 1000 ms tick. The extra 50 ms keeps the
        // first tick at 3050/1000 = 3 rather than 2 after scheduling delay, so the text shows 3,
        // 2, 1.
        mCountDownTimer = new CountDownTimer(COUNTDOWNTIME*1000+50,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountDown.setText("（"+String.valueOf(millisUntilFinished/1000)+"秒后界面将自动跳转到登录界面）");
            }

            @Override
            public void onFinish() {
                onBackPressed();
            }
        };

    }

    private void initView() {
        tvEnterpriseName = (TextView) findViewById(R.id.tv_enterprise_name);
        tvEmployeeName = (TextView) findViewById(R.id.tv_employee_name);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);


        tvEnterpriseName.setText(mEnterpriseName);

        // Uses the same joining rule as the confirmation dialog, leaving out an empty position or
        // mobile, but with no trailing newline.
        tvEmployeeName.setText(mRealname + "，" + mGender
                + (TextUtils.isEmpty(mPosition) ? "" : "，" + mPosition)
                + (TextUtils.isEmpty(mMobile) ? "" : "，" + mMobile)
        );

        mCountDownTimer.start();
    }

}
