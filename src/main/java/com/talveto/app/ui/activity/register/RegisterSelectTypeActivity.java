/*
 * Lets the user choose between company and personal registration and passes that choice to the
 * phone verification screen. Each of the two image views maps to a fixed type string, which
 * toCheckPhone hands to RegisterCheckPhoneActivity.show; the back arrow only calls onBackPressed.
 */
package com.talveto.app.ui.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;

public class RegisterSelectTypeActivity extends BaseAppCompatActivity {
    /**
     * 跳转
     */
    public static void show(Activity activity) {
        // Opens the type choice with no extras.
        Intent intent = new Intent();
        intent.setClass(activity, RegisterSelectTypeActivity.class);
        activity.startActivity(intent);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- listener ------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the three ids registered in initView and initToolbar reach this switch, and its
            // two strings are the only register type values this screen sends.
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.iv_company_type:
                    toCheckPhone("register_type_company");
                    break;
                case R.id.iv_personal_type:
                    toCheckPhone("register_type_personal");
                    break;
            }
        }
    };

    /*--------------------------------------------------------------------------------------------*/
    /*---- activity ------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must follow setContentView because it looks up views in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select_type);
        initData();
        initView();
    }

    /*--------------------------------------------------------------------------------------------*/
    /*---- method --------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------------------*/
    private void initView() {
        initToolbar();
        findViewById(R.id.iv_company_type).setOnClickListener(mClick);
        findViewById(R.id.iv_personal_type).setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("注册");
    }

    private void initData() {

    }

    /**
     * This activity is not finished, so returning from phone verification shows the type choice
     * again.
     */
    private void toCheckPhone(String registerType) {
        RegisterCheckPhoneActivity.show(this, registerType);
    }
}
