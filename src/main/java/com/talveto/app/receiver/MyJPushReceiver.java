/*
 * Reacts to JPush broadcasts by their action: it logs the registration id and connection changes,
 * signs the user out when a custom message reports the same member with another session, posts a
 * refresh event for trade-list and order notifications, and reopens the app when a notification is
 * tapped. The message and notification branches read the "type" key from the JSON extra. Every
 * branch runs inside one outer try, so a failure is printed rather than thrown out of the
 * receiver.
 */
package com.talveto.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talveto.app.R;
import com.talveto.app.bean.RefreshMessage;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.SkipApplicationUtil;
import com.netease.nim.uikit.business.session.bean.LogoutMessage;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {

    /**
     * Notification types that trigger a list refresh; both end up in the same RefreshMessage
     * carrying the type.
     */
    private static final String TYPE_TRANSACTION_LIST = "transaction_list";//的到消息的类型 类型为交易列表
    private static final String TYPE_APPCG_ORDER = "appcg_order";//的到消息的类型 类型为订单

    //有效的推送类型
    private static final String JSON_APP_LOGIN_TYPE = "Applogin";
    /**
     * Dispatches on the intent action; an action not matched below is only logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any branch, so an intent without extras fails here and lands
            // in the outer catch.
            Logger.i("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration id is only logged here, not stored.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.i("[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.i("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                try {
                    // A malformed extra string makes the JSONObject constructor throw, which the
                    // catch below handles by printing the trace.
                    JSONObject obj = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                    // Walking the keys stops at the first "type" key and returns there, so it acts
                    // like a single lookup of type.
                    Iterator<String> it = obj.keys();
                    while (it.hasNext()){
                        String next = it.next();
                        if ("type".equals(next)){
                            String type = obj.optString(next);
                            switch (type){
                                case JSON_APP_LOGIN_TYPE: {//登录类型
                                    // optString yields an empty string for an absent key, so the
                                    // equals calls below never start from null.
                                    String  member = obj.optString("member");
                                    String  sessionId = obj.optString("sessionId");

                                    String  localMember = MemberUtils.getMemberId(context);
                                    String  localSessionId = MemberUtils.getSessionId(context);

                                    //如果登录用户相同，但本地Sessionid与传过来的不一致，说明在异地重新登录
                                    if (member.equals(localMember) && !sessionId.equals(localSessionId)){
                                        String TITLE = bundle.getString("cn.jpush.android.MESSAGE");
                                        MemberUtils.ExitByUserSession(context);
                                        // Posting sticky keeps the LogoutMessage for subscribers
                                        // that register later; an empty message title falls back
                                        // to the built-in warning text.
                                        EventBus.getDefault().postSticky(new LogoutMessage(TextUtils.isEmpty(TITLE)?
                                                "你的账户在另一台设备上登陆。如果这不是你的操作，有可能你的账号密码已经泄露。请尽快通过\"找回密码\"重新修改密码。":TITLE));
                                    }
                                    break;
                                }
                            }
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.i("[MyReceiver] 接收到推送下来的通知");
                // Read as an int, matching how printBundle treats this key.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.i("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                try {
                    JSONObject obj = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String next = it.next();
                        if ("type".equals(next)) {
                            String type = obj.optString(next);
                            // Any other type is ignored; the event is posted non-sticky, so only
                            // subscribers registered at this moment receive it.
                            switch (type) {
                                case TYPE_TRANSACTION_LIST:
                                case TYPE_APPCG_ORDER:
                                    //合并到同一种刷新列表消息
                                    EventBus.getDefault().post(new RefreshMessage(type));
                                    break;
                            }
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.i("[MyReceiver] 用户点击打开了通知");

                try {
                    JSONObject object = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = object.keys();
                    while (it.hasNext()){
                        String next = it.next();
                        if ("type".equals(next)){
                            Bundle bundler = new Bundle();
                            bundler.putString("type", object.optString("type"));
                            // Passes the notification's type to the start page activity through a
                            // bundle so it reaches the launched screen.
                            SkipApplicationUtil.getInstance().skipApp(context, context.getString(R.string.app_name), "com.talveto.app", "com.talveto.app.ui.activity.StartPageActivity", "1.42", bundler);
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.i("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // False when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.i("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.i("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra adds no line at all.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A JSON error only prints its trace; the remaining bundle keys are still
                    // listed.
                    e.printStackTrace();
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
