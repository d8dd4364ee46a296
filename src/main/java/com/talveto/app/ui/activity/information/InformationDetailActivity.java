/*
 * Shows one information item by id. onCreate reads the id from the launch Intent, wires the views,
 * configures the WebView and then requests the detail from the server. When the response arrives
 * on the main thread, setInfoData fills the header fields, loads either a remote URL or wrapped
 * HTML into the WebView, and decides which toolbar and chat controls are visible. The loaded
 * detail is kept in mDetailBean, and the click handler needs it before it can open a chat. The
 * chat target is either the item's owner or a regional customer service id that is fetched once
 * and cached in mCustomerId.
 */
package com.talveto.app.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CustomerBean;
import com.talveto.app.bean.InfoDetailBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.ui.activity.im.SessionHelper;
import com.talveto.app.utils.DisplayUtil;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.TimeFormatUtil;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class InformationDetailActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key shared by show() and initData(); both must use the same key, or mInfoID
     * ends up null.
     */
    private static final String KEY_INFO_ID = "key_info_id";
    private String mInfoID;
    /**
     * Customer service account id. Once a lookup succeeds and sets it, later taps open the chat
     * without another server request.
     */
    private String mCustomerId;

    private TextView tvTitle, tvEnterprise, tvDate, tvNum, tvToolbarAction;
    private WebView mWebView;
    private LinearLayout llSendMsg;
    private View topView;

    private InfoDetailBean mDetailBean;

    private final WebViewClient mClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    };

    /**
     * The caller passes the info id, and initData reads it back from the Intent extras.
     */
    public static void show(Activity activity, String infoId) {
        Intent intent = new Intent();
        intent.setClass(activity, InformationDetailActivity.class);
        intent.putExtra(KEY_INFO_ID, infoId);
        activity.startActivity(intent);
    }

    /**
     * Order matters: initData must set mInfoID before the request is sent, and initView must find
     * the views before setInfoData writes to them when the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        initData();
        initView();
        requestInformaionDetail(true);
    }

    private void initData() {
        mInfoID = getIntent().getStringExtra(KEY_INFO_ID);
    }

    private void initView() {
        initToolbar();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvEnterprise = (TextView) findViewById(R.id.tv_enterprise);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvNum = (TextView) findViewById(R.id.tv_num);
        mWebView = (WebView) findViewById(R.id.webView);
        llSendMsg = (LinearLayout) findViewById(R.id.ll_send_msg);
        llSendMsg.setOnClickListener(mClick);
        topView = findViewById(R.id.v_top);
        initWebView();
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvToolbarAction = (TextView) findViewById(R.id.tv_toolbar_action);
        tvToolbarAction.setText("关注公众号");
        tvToolbarAction.getLayoutParams().width = DisplayUtil.convertToDp(100);
        tvToolbarAction.setBackgroundResource(R.drawable.shape_wxgzh_bg_red);
        tvToolbarAction.setOnClickListener(mClick);
        // The follow button starts hidden; setInfoData shows it only for items linked to a media
        // account.
        tvToolbarAction.setVisibility(View.GONE);
    }

    private void initWebView() {
        WebSettings wsSettings = mWebView.getSettings();
        wsSettings.setJavaScriptEnabled(true);//支持js

        wsSettings.setUseWideViewPort(true);//將圖片調整到適合webview的大小
        wsSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        wsSettings.setSupportZoom(false);    //缩放比例不可调

        wsSettings.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        wsSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        wsSettings.setAllowFileAccess(true);//设置可以访问文件
        wsSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        wsSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        wsSettings.setDefaultTextEncodingName("utf-8");//设置默认编码
        wsSettings.setDomStorageEnabled(true);
        wsSettings.setDatabaseEnabled(true);
        wsSettings.setAppCacheEnabled(true);

        // Mixed content mode exists only from API 21, so the call is guarded; ALWAYS_ALLOW lets
        // HTTP resources load inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wsSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wsSettings.setBlockNetworkImage(false);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is hidden even for taps that the fast-click check then drops.
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.ll_send_msg:
                    // Guards run in order. A visitor who is not logged in is sent to the main tab
                    // page. If no chat account is stored, a toast asks the user to log in again.
                    // If the detail has not loaded yet, a toast asks the user to go back and
                    // retry.
                    if(TextUtils.isEmpty(MemberUtils.getMemberId(InformationDetailActivity.this))) {
                        MainTabPageActivity.showOnNewIntent(InformationDetailActivity.this, 3);
                        return;
                    }
                    if(TextUtils.isEmpty(PreferencesUtil.getString("user_info","key_user_account",""))){
                        ToastMaster.toast("聊天组件初始化失败，请重新登录");
                        return;
                    }
                    if (mDetailBean == null) {
                        ToastMaster.toast("获取当前企业联系人失败，请返回重试");
                        return;
                    }

                    // Items linked to a media account open a chat with their owner. Other items go
                    // through getCustomer, which shows a loading dialog only when it has to ask
                    // the server.
                    if (mDetailBean.isAssociatedMedia()) {// 关联媒体号
                        String ownerId = mDetailBean.getOwner();
                        if(TextUtils.isEmpty(ownerId)){
                            ToastMaster.toast("联系人不存在");
                            return;
                        }
                        // 1. 云信对接
                        SessionHelper.startP2PSession(InformationDetailActivity.this, ownerId, null);
                    } else {
                        // 1. 服务端获取当前地区的客服id
                        getCustomer(true);
                    }
                    break;
                case R.id.tv_toolbar_action:
                    // 跳转到二维码页面
                    InformationQrCodeActivity.show(InformationDetailActivity.this, mDetailBean.getOwner());
                    break;
            }
        }
    };

    /**
     * A null detail is ignored, leaving the views and mDetailBean as they were.
     */
    private void setInfoData(InfoDetailBean detailBean) {
        if (detailBean == null) {
            return;
        }
        mDetailBean = detailBean;
        tvTitle.setText(detailBean.getTitle());
        tvEnterprise.setText(detailBean.getEnterprisemember());
        Date date = TimeFormatUtil.parseYMDHMS(this, detailBean.getCreateDate());
        tvDate.setText(TimeFormatUtil.formatToYMDKM(this, date));
        tvNum.setText(detailBean.getClickCount());
        String content = detailBean.getContent();
        String webData = "";
        // If the content is empty or the literal string "null" in any letter case, the page is
        // left empty. Otherwise the content is wrapped in an HTML document whose viewport meta
        // fits the screen width and disables user scaling.
        if (!TextUtils.isEmpty(content) && !"null".equalsIgnoreCase(content)) {
            String head = "<head><meta name=\"viewport\" content=\"width=100%,initial-scale=1,user-scalable=0\"></head>";
            webData = "<html>" + head + "<body>" + content + "</body></html>";
        }
        // A non-empty wxUrl takes priority: the WebView loads that URL directly and the top view
        // is hidden. Otherwise the wrapped content is loaded as UTF-8 HTML with no base URL.
        if(!TextUtils.isEmpty(detailBean.getWxUrl())){
            webData = "<script>window.location=\""+detailBean.getWxUrl()+"\";</script>";
            topView.setVisibility(View.GONE);
        }else {
            topView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(detailBean.getWxUrl())){
            mWebView.loadUrl(detailBean.getWxUrl());
        }else{
            mWebView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
        }

        if (detailBean.isAssociatedMedia()) { // 关联媒体号>>显示右上角关注按钮
            tvToolbarAction.setVisibility(View.VISIBLE);
        } else {
            tvToolbarAction.setVisibility(View.GONE);
        }
        // The send-message bar is shown only when the detail's isShowIM flag is set.
        if(detailBean.isShowIM()){
            llSendMsg.setVisibility(View.VISIBLE);
        }else
            llSendMsg.setVisibility(View.GONE);
    }

    /**
     * onCreate calls this with true. The progress dialog is hidden in both the success callback
     * and the error callback.
     */
    private void requestInformaionDetail(Boolean progress) {
        if (progress) showProgress("加载中...");
        // The request runs on the io scheduler and the callbacks run on the main thread, which
        // setInfoData needs because it updates views.
        ServiceClient.getService().getInfoDetails(mInfoID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InfoDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InfoDetailBean> resultObject) {
                        hideProgress();
                        InfoDetailBean detailBean = resultObject.getResult();
                        setInfoData(detailBean);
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

    @Override
    public void onResume() {
        // The WebView is resumed and paused along with the activity, including its JavaScript
        // timers; resumeTimers and pauseTimers act on every WebView in the process.
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cache, history and form data are cleared before destroy(), because the WebView cannot be
        // used once it is destroyed.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData(); // 清除自动完成填充的表单数据
        mWebView.destroy();
    }

    private void getCustomer(boolean loading) {
        // A cached id skips the network request and opens the chat at once.
        if(!TextUtils.isEmpty(mCustomerId)){
            // 1. 云信对接
            SessionHelper.startP2PSession(this, mCustomerId, null);
            return;
        }

        if (loading) showProgress("加载中...");
        // The lookup is keyed by the member session id. If the result is null or has no account
        // id, a toast says there is no customer service in the current area and mCustomerId stays
        // unset, so the next tap asks the server again.
        String sessionId = MemberUtils.getSessionId(this);
        ServiceClient.getService().getCustomer(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<CustomerBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<CustomerBean> resultObject) {
                        hideProgress();
                        CustomerBean customerBean = resultObject.getResult();
                        if (customerBean == null || TextUtils.isEmpty(customerBean.getRongcloud_id())) {
                            ToastMaster.toast("当前地区暂无客服");
                            return;
                        }
                        mCustomerId = customerBean.getRongcloud_id();
                        // 1. 云信对接
                        SessionHelper.startP2PSession(InformationDetailActivity.this, mCustomerId, null);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }
                });
    }
}
