/*
 * Drives a login screen: the user enters a phone number and password, which are checked, signed
 * and sent to the login service. A successful reply is saved locally, sets up JPush and NetEase
 * IM, records the open time, and tells a parent MineFragment to switch views. The view inflated on
 * first creation is reused, while a local-only broadcast receiver is registered in onCreateView
 * and removed in onDestroyView; that broadcast fills the fields and starts the same login. The
 * hotline fetched from the server is kept in contactPhone, shown on screen, and dialled after the
 * call permission is granted. Permission requests go through the shared mPermissionsHelper, which
 * is rebuilt for each request.
 */
package com.talveto.app.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.IMLoginMessage;
import com.talveto.app.bean.LoginInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.im.DemoCache;
import com.talveto.app.ui.activity.im.UserPreferences;
import com.talveto.app.ui.activity.mine.FindPasswordActivity;
import com.talveto.app.ui.activity.mine.MemberAgreementActivity;
import com.talveto.app.ui.activity.register.RegisterSelectTypeActivity;
import com.talveto.app.ui.service.OldUpdateOpenTimeService;
import com.talveto.app.utils.Md5Utils;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.talveto.app.utils.VersionUtil;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public final class MineLoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvContactPhone;
    /**
     * Shown and dialled until getHotline returns a non-empty number; an empty reply leaves this
     * value in place.
     */
    private String contactPhone = "0000-00000000";
    private EditText etUsername;
    private EditText etPassword;
    /**
     * Cached so a recreated view reuses the same inflated layout, listeners and spans instead of
     * inflating again.
     */
    private View mRootView;
    private TextView tvProtocal;
    private AutoDoLoginReceiver mReceiver;

    public static MineLoginFragment newInstance() {
        return new MineLoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and creates the receiver; later calls skip this and return
        // the cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mine_login, container, false);
            initView();
            mReceiver = new AutoDoLoginReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_auto_do_login");
        // Runs on every onCreateView and pairs with the unregister in onDestroyView;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(mActivity, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView so tvContactPhone is already bound by initView
        // when the result arrives.
        getHotline();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mActivity != null) {
            // Must balance the registration in onCreateView, since the same receiver instance is
            // registered again whenever the view is rebuilt.
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    public void getHotline() {
        ServiceClient.getService().getHotline()
                .subscribeOn(Schedulers.io())//在异步线程进行操作
                .observeOn(AndroidSchedulers.mainThread())//在主线程进行结果处理
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> o) {
                        // An empty result keeps the current number, but the label is set either
                        // way, so it always shows some number after a successful call.
                        if (!TextUtils.isEmpty(o.getResult())) {
                            contactPhone = o.getResult();
                        }
                        tvContactPhone.setText("服务热线：" + contactPhone);
                    }
                });
    }

    protected void initView() {
        mRootView.findViewById(R.id.more_main_button_left).setOnClickListener(this);
        mRootView.findViewById(R.id.loign_fragment_find_pwd).setOnClickListener(this);
        mRootView.findViewById(R.id.button_new_regerister).setOnClickListener(this);
        mRootView.findViewById(R.id.more_main_layout_item_about_us).setOnClickListener(this);
        tvContactPhone = (TextView) mRootView.findViewById(R.id.tv_contact_phone);
        etUsername = mRootView.findViewById(R.id.et_username);
        etPassword = mRootView.findViewById(R.id.et_password);
        ((TextView) mRootView.findViewById(R.id.id_version)).setText("版本号：" + VersionUtil.getVersionName(mActivity));
        tvProtocal = mRootView.findViewById(R.id.tv_protocal);
        //定义显示的内容
        SpannableString ss = new SpannableString("服务协议 | 隐私政策");
        //服务协议
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getActivity(), MemberAgreementActivity.class));
            }
        };
        //隐私政策
        ClickableSpan privacystatementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), MemberAgreementActivity.class);
                intent.putExtra(MemberAgreementActivity.Intent_Type_Name, MemberAgreementActivity.PrivacyProtocol);
                intent.putExtra(MemberAgreementActivity.INTENT_TYPE_URL, "https://www.shop.example/app/Privacyprotocol/index");
                startActivity(intent);
            }
        };
        // Index ranges cover the two labels: "服务协议" is characters 0 to 3, so end 4; after " | " at
        // 4 to 6, "隐私政策" is 7 to 10, so end 11. Changing the text means updating both ranges.
        ss.setSpan(agreementClickableSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacystatementClickableSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本内容及点击事件
        tvProtocal.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvProtocal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateAppOpenTime() {
        Intent intent = new Intent(mActivity, OldUpdateOpenTimeService.class);
        // The remark tells the service that the open time is recorded because of a login.
        intent.putExtra("key_remark", "login");
        mActivity.startService(intent);
    }

    //初始化极光推送和网易云信
    private void initPushAndIM(String username, LoginInfoBean userInfo) {
        // Both flags are on only when the server sends exactly "1"; any other value, including
        // null, turns them off.
        boolean receivePush = "1".equals(userInfo.getReceptionAllMsg());
        boolean receiveChat = "1".equals(userInfo.getReceptionChatMsg());
        String account = userInfo.getIMId();
        String token = userInfo.getIMToken();
        //实时更新缓存数据
        PreferencesUtil.setData("user_info", "key_open_receive_push_message", receivePush);
        PreferencesUtil.setData("user_info", "key_open_receive_im_message", receiveChat);
        //极光推送初始化（别名、时间段）
        JPushInterface.setPushTime(mActivity, receivePush ? null : new HashSet<Integer>(), 0, receivePush ? 23 : 0);
        Random random = new Random();
        // nextInt(1000) gives 0 to 999, so the alias request sequence is 1 to 1000.
        int sequence = random.nextInt(1000) + 1;
        String alias = "test_" + username;
        JPushInterface.setAlias(mActivity, sequence, alias);

        //网易云信初始化（登录）
        NIMClient.toggleNotification(receiveChat);
        // All three outcomes post IMLoginMessage, so subscribers hear that the IM login finished
        // whether it worked or not; only success stores the account and token.
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                DemoCache.setAccount(account);
                PreferencesUtil.setData("user_info", "key_user_account", account);
                PreferencesUtil.setData("user_info", "key_user_token", token);
                initNotificationConfig();//设置用户自定义通知配置
                checkPermission();//检测其他应用权限
                EventBus.getDefault().post(new IMLoginMessage());
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 get the wrong account or password message; any other code is
                // shown as a number.
                if (code == 302 || code == 404) {
                    ToastMaster.toast("登录聊天服务器失败: 帐号或密码错误");
                } else {
                    ToastMaster.toast("登录聊天服务器失败: " + code);
                }
                EventBus.getDefault().post(new IMLoginMessage());

            }

            @Override
            public void onException(Throwable exception) {
                ToastMaster.toast("登录聊天服务器失败: " + exception.getMessage());
                EventBus.getDefault().post(new IMLoginMessage());
            }
        });
    }

    /**
     * 设置SDK通知栏配置，优先使用用户保存的配置
     */
    private void initNotificationConfig() {
        // 消息提醒配置
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        // The user's saved config wins; otherwise the default from DemoCache is saved, so later
        // calls find a stored config.
        if (config == null) {
            config = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(config);
        }
        // 更新配置，设置消息提醒配置信息
        NIMClient.updateStatusBarNotificationConfig(config);
    }

    //尝试登录操作
    private void doLogin() {
        final String usernameStr = etUsername.getText().toString();
        final String passwordStr = etPassword.getText().toString();

        // Username is checked before password, so with both empty only the phone-number message is
        // shown.
        if (TextUtils.isEmpty(usernameStr)) {
            ToastMaster.toast("手机号码不能为空");
        } else if (TextUtils.isEmpty(passwordStr)) {
            ToastMaster.toast("密码不能为空");
        } else {
            //显示环形进度框
            showProgress("登录中...");
            //请求登录接口
            String sign = Md5Utils.md5(usernameStr + passwordStr + "test");
            ServiceClient.getService().doLogin(usernameStr, passwordStr, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<LoginInfoBean>>() {
                        @Override
                        public void onSuccess(@NonNull OldServiceResult<LoginInfoBean> oldserviceResult) {
                            // Success is marked by an error field of "1"; any other value skips
                            // this block silently, with no toast, and only the progress dialog is
                            // closed.
                            if ("1".equals(oldserviceResult.getError())) {
                                LoginInfoBean userInfo = oldserviceResult.getResult();
                                if (userInfo != null) {
                                    //登陆成功
                                    String userInfoJson = new GsonBuilder().create().toJson(userInfo);
                                    // Order matters: user info is saved before push and IM setup
                                    // and the open-time service, which run after the local login
                                    // state exists.
                                    MemberUtils.SaveUserInfo(mActivity, userInfoJson, usernameStr, passwordStr);//保存用户信息至本地
                                    initPushAndIM(usernameStr, userInfo);
                                    updateAppOpenTime();
                                    // The fields are cleared and the parent switches views only
                                    // when this fragment is hosted in a MineFragment; otherwise
                                    // the typed credentials stay.
                                    if (getParentFragment() instanceof MineFragment) {
                                        ((MineFragment) getParentFragment()).showFragment(true);
                                        etUsername.setText("");
                                        etPassword.setText("");
                                    }
                                    ToastMaster.toast("登录成功");
                                } else {
                                    ToastMaster.toast("登录失败");
                                }
                            }
                            //关闭环形进度框
                            hideProgress();
                        }

                        @Override
                        public void onError(String message) {
                            // Calls the base handler first, then shows the message and closes the
                            // progress dialog, so a failed request never leaves the dialog open.
                            super.onError(message);
                            ToastMaster.toast(message);
                            //关闭环形进度框
                            hideProgress();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard before acting, including the register and find-password
        // screens.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.more_main_button_left:
                doLogin();
                break;
            case R.id.button_new_regerister:
                RegisterSelectTypeActivity.show(mActivity);
                break;
            case R.id.loign_fragment_find_pwd:
                FindPasswordActivity.show(mActivity);
                break;
            case R.id.more_main_layout_item_about_us:
                checkCallPermission();
                break;
        }
    }

    private void checkCallPermission() {
        // Overwrites any earlier helper, so permission results are sent to the one built for the
        // latest request.
        mPermissionsHelper = new PermissionsHelper.Builder().callPhone().build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    /**
     * Kept as a field so each checkCallPermission attaches the same callback to its freshly built
     * helper.
     */
    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("确定呼叫服务热线：");
            builder.setMessage(contactPhone);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads contactPhone when the confirm button is pressed, so a hotline that
                    // arrived after the dialog opened is still used.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactPhone));
                    startActivity(intent);
                }
            }).setNegativeButton("取消", null);
            builder.create().show();
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开通话权限！");
        }
    };

    private void checkPermission() {
        // Runs after a successful IM login and asks for camera, fine location, external storage
        // read and phone state together.
        mPermissionsHelper = new PermissionsHelper.Builder().camera().accessFineLocation().readExternalStorage().readPhoneState().build();
        // nothing follows these grants (the hotline's result would offer a call)
        mPermissionsHelper.setPermissionsResult(new PermissionsHelper.OnPermissionsResult() {
            @Override
            public void allPermissionGranted() {
            }

            @Override
            public void cancelToSettings() {
            }
        });
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        if (mPermissionsHelper != null) {
            // Only the grant results are forwarded; requestCode and permission names are ignored,
            // so this relies on one request being in flight at a time.
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPermissionsHelper != null) {
            // Forwards returns from other screens, such as settings opened after a denial, so the
            // helper can check the grants again.
            mPermissionsHelper.activityResult(this, requestCode);
        }

    }

    private class AutoDoLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_auto_do_login".equals(intent.getAction())) {
                String username = intent.getStringExtra("key_return_phone_number");
                String password = intent.getStringExtra("key_return_password");
                // Missing extras set the fields to empty text, so doLogin then shows the
                // empty-field message instead of sending a request.
                etUsername.setText(username);
                etPassword.setText(password);
                //尝试登陆
                doLogin();
            }
        }
    }
}
