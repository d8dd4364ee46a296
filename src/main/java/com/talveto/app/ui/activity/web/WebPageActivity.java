/*
 * Shows a web page in a WebView, taking its URL and title from the launching Intent, with back,
 * forward, refresh and full-screen controls, and lets the user share a listing page to WeChat or
 * QQ. onCreate reads the extras first. Only a non-empty URL leads on to building the views, the
 * slide animations and the WeChat API, so those fields stay null otherwise. Full-screen mode hides
 * the title and bottom bars and shows a draggable button; onTouch turns a tap on that button back
 * into normal mode, and the isFullScreen flag decides what the back key does. Share text and links
 * are built from other Intent extras at send time, and QQ results come back through
 * onActivityResult into ShareListener.
 */
package com.talveto.app.ui.activity.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.utils.PersonalUtil;
import com.talveto.app.utils.ToastMaster;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Registers itself as the touch listener of the drag button, so the dragging logic lives in
 * onTouch.
 */
public class WebPageActivity extends BaseActivity implements View.OnTouchListener {

    private LinearLayout linear_is_no_web;
    private ImageButton lin_goBack;
    private ImageButton lin_goFront;
    private ImageButton lin_refresh;
    private Button btn_quanping;
    private Button shareButton;
    private ImageView img_noweb_refresh;
    private TextView network_setting;
    private RelativeLayout titleLinear;
    private LinearLayout bottomLinear;
    private WebView mwebView;
    /**
     * Loaded once by initWebView. When it is null or empty, onCreate skips all view setup.
     */
    private String webUrl;
    private String CPName;
    /**
     * Null until initView sets it to false, so readers must tolerate null.
     */
    private Boolean isFullScreen;
    /**
     * The two hide animations slide the title bar up and the bottom bar down out of view, and the
     * two show animations reverse them.
     */
    private Animation mHiddenAction;
    private Animation mHiddenAction_2;
    private Animation mShowAction;
    private Animation mShowAction_2;

    private TextView web_titleName;
    /**
     * Only the exact value "SupplyDemandList" makes the share button visible.
     */
    private String req = null;

    private Tencent mTencent;

    /**
     * Stays null until regToWx runs, and the share dialog's WeChat buttons call it directly.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page_activity);
        initData();
        // With an empty URL the layout is shown with no listeners, mwebView stays null, and
        // onDestroy therefore skips the WebView teardown.
        if (!TextUtils.isEmpty(webUrl)) {
            initView();
            initAnimate();
            regToWx();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops loading, turns JavaScript off and clears the view before destroy, and does so only
        // if initView found the WebView.
        super.onDestroy();
        if (mwebView != null) {
            mwebView.stopLoading();
            mwebView.getSettings().setJavaScriptEnabled(false);
            mwebView.clearHistory();
            mwebView.clearView();
            mwebView.removeAllViews();
            mwebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Boolean.TRUE.equals treats a null flag, left when initView never ran, as normal mode.
        if (Boolean.TRUE.equals(isFullScreen)) {
            changeToNormal();// 恢复到原来大小
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        CPName = intent.getStringExtra("CPName");
        req = getIntent().getStringExtra("req");
        // Created even when the URL is empty, unlike the WeChat API.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    public void initView() {
        shareButton = (Button) findViewById(R.id.button_share);
        shareButton.setOnClickListener(clikListener);
        // The null check comes before equals, so a missing extra leaves the button with the
        // layout's own visibility.
        if (req != null) {
            if (req.equals("SupplyDemandList"))
                shareButton.setVisibility(View.VISIBLE);
        }
        isFullScreen = false;
        lin_goBack = (ImageButton) findViewById(R.id.web_page_btn_goback);
        lin_goFront = (ImageButton) findViewById(R.id.web_page_btn_gofront);
        lin_refresh = (ImageButton) findViewById(R.id.web_page_btn_refresh);
        btn_quanping = (Button) findViewById(R.id.web_page_btn_quanping);
        titleLinear = (RelativeLayout) findViewById(R.id.web_page_title);
        bottomLinear = (LinearLayout) findViewById(R.id.web_page_bottom);
        linear_is_no_web = (LinearLayout) findViewById(R.id.linear_is_no_web);
        network_setting = (TextView) findViewById(R.id.network_setting);
        img_noweb_refresh = (ImageView) findViewById(R.id.img_noweb_refresh);
        mwebView = (WebView) findViewById(R.id.web_page_webview);
        _dragBtn = findViewById(R.id.btn_webview_drag);
        // Hidden until changeToFullScreen shows it.
        _dragBtn.setVisibility(View.GONE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The height loses 50 px here and onTouch subtracts 150 more, so on a 1920 px tall screen
        // the button's bottom edge can reach at most 1720.
        screenHeight = dm.heightPixels - 50;

        web_titleName = (TextView) findViewById(R.id.web_page_titleName);
        web_titleName.setText(CPName);
        web_titleName.setTextSize(14);
        web_titleName.setTextColor(getResources().getColor(R.color.black));

        // Offline, the WebView is hidden behind the no-network panel, but initWebView below still
        // loads the URL into it.
        if (!PersonalUtil.isNetworkConnected(this)) {
            mwebView.setVisibility(View.GONE);
            linear_is_no_web.setVisibility(View.VISIBLE);
        }

        initWebView();

        img_noweb_refresh.setClickable(true);
        lin_goBack.setOnClickListener(clikListener);
        lin_goFront.setOnClickListener(clikListener);
        lin_refresh.setOnClickListener(clikListener);
        btn_quanping.setOnClickListener(clikListener);
        img_noweb_refresh.setOnClickListener(clikListener);
        network_setting.setOnClickListener(clikListener);
        // All touches on the drag button go to onTouch, which also decides when they count as a
        // tap.
        _dragBtn.setOnTouchListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mwebView.getSettings();
        // Wide viewport together with overview mode scales the page so that its width fits the
        // screen.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to an ACTION_VIEW intent so another app can handle the number, and
                // every other link loads in this WebView; true is returned because both branches
                // handle the URL here.
                if (url.startsWith("tel:")) {
                    Intent call = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(call);
                } else {
                    view.loadUrl(url);// 在当前的webview中跳转到新的url
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the progress indicator, and onPageFinished hides it again.
                showProgress("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
        mwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mwebView.loadUrl(webUrl);
        Logger.d(webUrl);
    }

    public void initAnimate() {
        // Each animation lasts 500 ms and moves only on Y, by one full height of the animated
        // view.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
        mHiddenAction_2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction_2.setDuration(500);
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        mShowAction_2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction_2.setDuration(500);
    }

    /**
     * A field initializer, so the listener exists before initView attaches it; it dispatches on
     * the clicked view's ID.
     */
    View.OnClickListener clikListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.web_page_btn_gofront:
                    mwebView.goForward();
                    break;
                case R.id.web_page_btn_quanping:
                    changeToFullScreen();
                    break;
                case R.id.web_page_btn_refresh:
                    mwebView.reload();
                    break;
                case R.id.web_page_btn_goback:
                    // Moves back in the WebView's history only, whereas the system back key uses
                    // onBackPressed.
                    mwebView.goBack();
                    Log.v("testClick", "返回键盘点击");
                    break;
                case R.id.button_share:
                    shareDialog();
                    break;
                case R.id.img_noweb_refresh:
                    // The network is checked again on each tap, and the panel is swapped for the
                    // WebView and reloaded only when a connection exists.
                    if (PersonalUtil.isNetworkConnected(WebPageActivity.this)) {
                        linear_is_no_web.setVisibility(View.GONE);
                        mwebView.setVisibility(View.VISIBLE);
                        mwebView.reload();
                    } else {
                        ToastMaster.toast("网络资源还没打开！");
                    }
                    break;
                case R.id.network_setting:
                    openNetworkSettings();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * QQ chat sets req_type to 1, and QZone sets cflag to 1 instead. Both then send the same
     * title, summary and target link.
     */
    private void sendToQQ(View v) {

        IUiListener qqShareListener = new ShareListener();
        Bundle params = new Bundle();
        if (v.getId() == R.id.share_qq) {
            params.putInt("req_type", 1);
        } else if (v.getId() == R.id.share_qqzone) {
            params.putInt("cflag", 1);
        }
        params.putString("title",
                getIntent().getStringExtra("title"));// 标题
        // The summary is the province and city extras joined with no separator.
        params.putString("summary", getIntent().getStringExtra("provinceName") + getIntent().getStringExtra("cityName"));// 摘要
        // The link is a fixed path plus the "id" extra, the same link that sendToWx builds.
        params.putString("targetUrl",
                "http://www.mall.example/mobile/AskBuy/info/id/" + getIntent().getStringExtra("id"));// 内容地址
        // The outcome reaches this ShareListener, and onActivityResult also forwards the SDK
        // result to a new ShareListener.
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    private void shareDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the custom share layout is
        // set after the dialog has created its own content.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);

            window.setContentView(R.layout.share_dialog);
            window.setBackgroundDrawableResource(R.color.transparent);

            LinearLayout weiXinLinear = (LinearLayout) window
                    .findViewById(R.id.share_weixin);
            LinearLayout friendsLinear = (LinearLayout) window
                    .findViewById(R.id.share_friends);
            LinearLayout qqLinear = (LinearLayout) window
                    .findViewById(R.id.share_qq);
            LinearLayout qqZoneLinear = (LinearLayout) window
                    .findViewById(R.id.share_qqzone);
            final TextView tv_cancel = (TextView) window
                    .findViewById(R.id.tv_cancel);

            weiXinLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each WeChat button checks for the installed app first, and sendToWx then
                    // picks chat or timeline from the clicked view's ID.
                    if (!api.isWXAppInstalled()) {
                        ToastMaster.toast("未安装微信");
                    } else {
                        sendToWx(v);
                    }

                }
            });
            friendsLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!api.isWXAppInstalled()) {
                        ToastMaster.toast("未安装微信");
                    } else {
                        sendToWx(v);
                    }
                }
            });
            qqLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendToQQ(v);
                }
            });
            qqZoneLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendToQQ(v);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only cancel dismisses the dialog, so the share buttons leave it open after
                    // sending.
                    dialog.dismiss();
                }
            });
        }
    }


    // 警告框，点击确定开启网络配置，点击取消不开启
    private void openNetworkSettings() {
        // Confirming starts the system Settings activity by explicit package and class name, and
        // either button then cancels the dialog.
        new AlertDialog.Builder(this).setTitle("开启网络服务")
                .setMessage("本软件需要使用网络资源，是否开启网络？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClassName("com.android.settings",
                                "com.android.settings.Settings");
                        startActivity(intent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * 全屏显示
     */
    public void changeToFullScreen() {
        // Each bar starts its slide-out animation and is then set to GONE. The flag is set last so
        // that the back key will restore the bars.
        titleLinear.startAnimation(mHiddenAction);
        titleLinear.setVisibility(View.GONE);
        bottomLinear.startAnimation(mHiddenAction_2);
        bottomLinear.setVisibility(View.GONE);
        _dragBtn.setVisibility(View.VISIBLE);
        isFullScreen = true;
    }

    /**
     * 正常显示
     */
    public void changeToNormal() {
        // Reverses changeToFullScreen, and is reached from the back key or from a tap on the drag
        // button.
        titleLinear.startAnimation(mShowAction);
        titleLinear.setVisibility(View.VISIBLE);
        bottomLinear.startAnimation(mShowAction_2);
        bottomLinear.setVisibility(View.VISIBLE);
        _dragBtn.setVisibility(View.GONE);
        isFullScreen = false;
    }

    // 返回上一级目录
    public void return_back(View v) {
        // Closes the activity directly, without stepping back through the WebView's history.
        finish();
    }

    /* 可拖动按钮事件 */
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private View _dragBtn;
    private int screenWidth;
    private int screenHeight;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw screen coordinates are used so that the deltas do not change as the view itself
        // moves.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = X;
                lastY = Y;
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The movement since the last event shifts all four edges by the same amount,
                // which keeps the view's size.
                int dx = X - lastX;
                int dy = Y - lastY;
                int l = view.getLeft() + dx;
                int b = view.getBottom() + dy;
                int r = view.getRight() + dx;
                int t = view.getTop() + dy;
                // 下面判断移动是否超出屏幕
                if (l < 0) {
                    // Clamping one edge rebuilds the opposite edge from the view's size. For
                    // example, left 5, width 100 and dx -20 give l = -15, which becomes l = 0 and
                    // r = 100.
                    l = 0;
                    r = l + view.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + view.getHeight();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - view.getWidth();
                }
                // The bottom limit sits 150 px above the reduced screenHeight.
                if (b > screenHeight - 150) {
                    b = screenHeight - 150;
                    t = b - view.getHeight();
                }
                // Places the view directly at the clamped bounds rather than changing its layout
                // params.
                view.layout(l, t, r, b);
                // Storing the current point makes the next move's delta relative to this event,
                // not to the touch start.
                lastX = X;
                lastY = Y;
                break;
            case MotionEvent.ACTION_UP:
                // This compares the last move position with the touch-down point, so a total drift
                // under 10 px on each axis counts as a tap. A touch down at (200,300) that last
                // moved to (206,295) drifts 6 and 5, so it leaves full-screen mode.
                if ((Math.abs(lastX - downX) < 10 && Math.abs(downY - lastY) < 10)) {
                    view.performClick();
                    changeToNormal();
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this listener.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the QQ SDK, which reports the outcome to the new ShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
    }

    /**
     * Shows one toast per outcome, for cancel, success and error.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastMaster.toast("分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastMaster.toast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastMaster.toast("分享出错");
        }

    }

    /**
     * Called only from onCreate with a non-empty URL. The same app ID is passed both to create the
     * API and to register it.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void sendToWx(View v) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.mall.example/mobile/AskBuy/info/id/" + getIntent().getStringExtra("id");
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getIntent().getStringExtra("title");
        msg.description = getIntent().getStringExtra("provinceName") + getIntent().getStringExtra("cityName");

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each request its own transaction
        // string.
        req.transaction = "webpage" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // share_friends posts to the timeline and share_weixin to a chat, and any other view
        // leaves the request's default scene.
        if (v.getId() == R.id.share_friends) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (v.getId() == R.id.share_weixin) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // 调用api接口发送数据到微信
        api.sendReq(req);


    }

}
