/*
 * Shows an agreement-style web page in a WebView with JavaScript enabled. The page address comes
 * from the INTENT_TYPE_URL extra, and the toolbar title comes from the TypeName extra. Callers set
 * both extras using the public key constants declared here.
 */
package com.talveto.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;

//会员协议
public class MemberAgreementActivity extends BaseActivity {

    private WebView mWebView;
    private static String mIntentTypeName;
    public static String INTENT_TYPE_URL = "INTENT_TYPE_URL";
    public static String Intent_Type_Name = "TypeName";
    public static String ServiceFee = "service";// 会员服务费用
    public static String PrivacyProtocol = "PrivacyProtocol";// 隐私政策

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_member_agreement);
        initView();
    }

    private void initView() {
        // The title and the back button are set up before the page starts loading.
        initToolbarView();
        mWebView = (WebView) findViewById(R.id.id_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra(INTENT_TYPE_URL);
        // A missing or empty URL extra falls back to a fixed default agreement address, so the
        // page never loads an empty URL.
        if(TextUtils.isEmpty(loadUrl)){
            loadUrl = "https://www.agreement-host.example/app/Yhxy/index";
        }
        mWebView.loadUrl(loadUrl);
    }

    private void initToolbarView() {
        mIntentTypeName = getIntent().getStringExtra(Intent_Type_Name);
        String titleStr;
        // "service" gives the service-and-fee title, and "PrivacyProtocol" gives the privacy
        // title. Any other value, including a missing extra, gives the member agreement title.
        // Both checks are safe when the extra is null.
        if (mIntentTypeName != null && mIntentTypeName.equals(ServiceFee)) {
            titleStr = getString(R.string.member_service_and_fee);
        } else if (PrivacyProtocol.equals(mIntentTypeName)) {// 隐私政策
            titleStr = getString(R.string.privacy_protocal);
        } else {// 会员协议
            titleStr = getString(R.string.member_agreement);
        }

        View btnBack = findViewById(R.id.iv_toolbar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(titleStr);
    }
}
