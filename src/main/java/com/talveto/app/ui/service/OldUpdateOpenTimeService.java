package com.talveto.app.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.VersionUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 上报客户端使用统计（登录后由 MineLoginFragment 启动，附加 key_remark="login"）：
 * 会话、会员、应用版本、系统、机型、系统版本和备注。
 * No device identifier is read: the imei field is sent empty. The service stops itself once
 * every report started in it has finished, whatever the outcome.
 */
public class OldUpdateOpenTimeService extends Service {

    private static final String KEY_REMARK = "key_remark";

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String remark = intent == null ? null : intent.getStringExtra(KEY_REMARK);
        ServiceClient.getService()
                .doClientStatistics(MemberUtils.getSessionId(this), MemberUtils.getMemberId(this),
                        VersionUtil.getVersionName(this), "android", Build.MODEL, Build.VERSION.RELEASE,
                        remark == null ? "" : remark, "")
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopSelf(startId);
                    }

                    @Override
                    public void onComplete() {
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
