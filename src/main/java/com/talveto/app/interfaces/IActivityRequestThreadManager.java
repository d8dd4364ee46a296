package com.talveto.app.interfaces;

import android.content.Context;

import com.talveto.app.service.http.ActivityRequestThreadManager;

/**
 * 事件处理接口
 */
public interface IActivityRequestThreadManager {

    //活动请求线程管理对象
    ActivityRequestThreadManager getRequestThreadManager();

    //获取当前界面的上下文
    Context getContextHanler();
}
