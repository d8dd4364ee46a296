package com.talveto.app.app;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.netease.nim.uikit.api.NimUIKit;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.talveto.app.ui.activity.im.SessionHelper;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the context for the static helpers (preferences, toasts, display metrics) and the
 * set-up of the log, the map, push and instant-messaging SDKs.
 */
public class FlowerApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static FlowerApplication sInstance;

    public static FlowerApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK set-up, so getInstance() already works for anything that runs
        // during it.
        sInstance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        NimUIKit.init(this);
        SessionHelper.init();
    }
}
