/*
 * Start screen for an enterprise search. A boolean extra chooses which of two tip texts is shown,
 * and show() is how callers set it. The back button and the search button share one click listener
 * that hides the keyboard first. A non-empty keyword is passed on to SearchCompanyListActivity,
 * which runs the search itself.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.utils.ToastMaster;

/**
 * <pre>
 *     desc  : 搜索企业页面
 * </pre>
 */
public class SearchCompanyActivity extends BaseAppCompatActivity {
    /**
     * show() writes this extra and initData reads it; if it is missing, the default is false,
     * which shows the add tip.
     */
    private static final String KEY_IS_CHANGE = "is_change_enterprise";

    private EditText etKeyword;
    private TextView tvAddTip;
    private TextView tvChangeTip;

    // 是否更换企业
    private boolean mIsChange = false;

    public static void show(Activity activity, boolean isChange) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchCompanyActivity.class);
        intent.putExtra(KEY_IS_CHANGE, isChange);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        // initData must run before initView because initView reads mIsChange to pick the visible
        // tip.
        initData();
        initView();
    }

    private void initData() {
        mIsChange = getIntent().getBooleanExtra(KEY_IS_CHANGE, false);
    }

    private void initView() {
        etKeyword = findViewById(R.id.et_keyword);
        tvAddTip = findViewById(R.id.tv_add_tip);
        tvChangeTip = findViewById(R.id.tv_change_tip);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.tv_search).setOnClickListener(mClick);

        // Exactly one of the two tips is visible in either mode.
        if (mIsChange) {
            tvChangeTip.setVisibility(View.VISIBLE);
            tvAddTip.setVisibility(View.GONE);
        } else {
            tvChangeTip.setVisibility(View.GONE);
            tvAddTip.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden before either action runs, so it does not stay open over the
            // next screen.
            hideKeyboard();
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    // 返回按钮
                    onBackPressed();
                    break;
                case R.id.tv_search:
                    // 搜索按钮
                    toSearch();
                    break;
            }
        }
    };

    private void toSearch() {
        String keyword = etKeyword.getText().toString();
        // TextUtils.isEmpty is true for null or "", so a keyword of only spaces still starts a
        // search.
        if (TextUtils.isEmpty(keyword)) {
            ToastMaster.toast("请输入企业名称关键词");
        } else {
            SearchCompanyListActivity.show(this, keyword);
        }
    }

}
