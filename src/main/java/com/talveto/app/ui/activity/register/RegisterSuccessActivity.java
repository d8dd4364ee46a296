/*
 * Confirmation screen shown after a successful registration. The toolbar back arrow is hidden and
 * a single button calls MainTabPageActivity.showOnNewIntent with the value 3.
 */
package com.talveto.app.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.ui.activity.MainTabPageActivity;

public class RegisterSuccessActivity extends BaseAppCompatActivity {

    /**
     * Starts the screen with no extras, since nothing from the caller is needed here.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterSuccessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        initData();
        initView();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_to_login:
                    MainTabPageActivity.showOnNewIntent(RegisterSuccessActivity.this, 3);
                    break;
            }
        }
    };

    private void initView() {
        initToolbar();
        findViewById(R.id.tv_to_login).setOnClickListener(mClick);
    }

    /**
     * Hides the toolbar back arrow, leaving the login button as the on-screen way forward.
     */
    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setVisibility(View.GONE);
    }

    private void initData() {

    }
}
