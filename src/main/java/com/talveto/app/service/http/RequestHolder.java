/*
 * Carries one request's handler, context, callback and sign from the call site through the
 * AsyncTask, and holds the response string once it arrives.
 */
package com.talveto.app.service.http;

import android.content.Context;

import com.talveto.app.interfaces.IActivityRequestThreadManager;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.interfaces.IHttpStrProcess;

import java.lang.ref.SoftReference;

/**
 * 请求容器
 */
class RequestHolder {
    SoftReference<IActivityRequestThreadManager> handlerRef;
    SoftReference<Context> contextRef;
    IHttpProcess process;
    IHttpStrProcess processStr;
    String resultStr;
    int sign;
}
