/*
 * Runs one HTTP request for a screen on a background AsyncTask and hands the outcome to the
 * screen's IHttpProcess callback on the UI thread. requestHttp first resolves a Context from the
 * handler and goes straight to the failure callback when the network is off. Otherwise it shows an
 * optional progress dialog and starts the task, which asks the callback for parameters and URL and
 * sends them by the chosen type. onPostExecute then dispatches to processResponseSucceed or
 * processResponseFailed and removes the task from the handler's request manager.
 */
package com.talveto.app.service.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.talveto.app.interfaces.IActivityRequestThreadManager;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.dialog.ProgressDialog;
import com.talveto.app.utils.AppUtils;
import com.talveto.app.utils.LOG;
import com.talveto.app.utils.StringUtils;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Twin of HttpRequestPostString for callbacks that fill a parameter map (IHttpProcess) instead of
 * a body string. The type picks how the map is sent: GET (query string), POST (url-encoded form)
 * or POST_FILE (multipart, java.io.File values become file parts). Success and failure are judged
 * by HttpRequestPostString's judge, and its default failure toasts are shown.
 */
public class HttpRequestFacade {

    public static void requestHttp(final IActivityRequestThreadManager handler, final IHttpProcess process) {
        // Uses sign 0, a plain POST and a progress dialog, like requestHttpPostStr.
        requestHttp(handler, process, HttpRequestPostString.DEFAULT_SIGN, HttpRequestPostString.REQUEST_POST, true);
    }

    /**
     * handler must be an Activity, a Fragment or a Dialog that also implements
     * IActivityRequestThreadManager. Any other kind is logged, and the call returns without
     * calling the callback.
     */
    public static void requestHttp(final IActivityRequestThreadManager handler, final IHttpProcess process,
                                   final int sign, final String type, final boolean isShowProgressDialog) {
        Context contextTmp;
        if (handler instanceof Activity) {
            contextTmp = (Context) handler;
        } else if (handler instanceof Fragment) {
            contextTmp = ((Fragment) handler).getActivity();
        } else if (handler instanceof Dialog) {
            contextTmp = ((Dialog) handler).getContext();
        } else {
            LOG.e(TAG, "request handler type is illegal!");
            return;
        }
        // A null callback ends the call silently, before any network check, dialog or task.
        if (process == null) {
            return;
        }

        final RequestHolder holder = new RequestHolder();
        // Soft references let the screen and its Context be reclaimed while the request runs. Both
        // are checked again before and after the network call.
        holder.handlerRef = new SoftReference<IActivityRequestThreadManager>(handler);
        holder.contextRef = new SoftReference<>(contextTmp);
        holder.process = process;
        holder.sign = sign;

        final Context context = contextTmp;

        // With no network, the failure path runs at once on the calling thread with
        // ERROR_NO_NETWORK as the result string, so no task or dialog is created.
        if (!AppUtils.netWorkIsEnable(context)) {
            try {
                if (!process.processResponseFailed(HttpRequestHelper.ERROR_NO_NETWORK, holder.sign)) {
                    HttpRequestPostString.processFailedResultDefault(HttpRequestHelper.ERROR_NO_NETWORK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown by the callback still falls back to the default failure
                // toast.
                HttpRequestPostString.processFailedResultDefault(HttpRequestHelper.ERROR_NO_NETWORK);
            }
            return;
        }

        // The dialog is always created so the task callbacks can refer to it; only
        // isShowProgressDialog decides whether it is shown and dismissed.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        if (isShowProgressDialog) {
            progressDialog.setMessage("请求中...");
            progressDialog.show();
        }
        AsyncTask<RequestHolder, Integer, RequestHolder> task = new AsyncTask<RequestHolder, Integer, RequestHolder>() {

            @Override
            protected RequestHolder doInBackground(RequestHolder... requestHolders) {
                RequestHolder holder = requestHolders[0];
                IHttpProcess process = holder.process;
                if (holder.handlerRef.get() == null || holder.contextRef.get() == null || process == null) {
                    // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
                    // dialog is still dismissed and the null return is never dispatched.
                    cancel(true);
                    return null;
                }
                // A fresh map is made for each run, and processParams fills it in place before the
                // URL is fetched.
                Map<String, Object> params = new HashMap<>();
                process.processParams(params, holder.sign);
                String url = process.processUrl(holder.sign);
                // Any other type leaves resultStr null, which judge treats as a failure.
                if (HttpRequestPostString.REQUEST_GET.equals(type)) {
                    holder.resultStr = HttpRequestHelper.requestHttpGet(url, params);
                } else if (HttpRequestPostString.REQUEST_POST.equals(type)) {
                    holder.resultStr = HttpRequestHelper.requestHttpPost(url, params);
                } else if (HttpRequestPostString.REQUEST_POST_FILE.equals(type)) {
                    holder.resultStr = HttpRequestHelper.requestHttpPostFile(url, params);
                }
                return holder;
            }

            @Override
            protected void onPostExecute(RequestHolder holder) {
                // The dialog is dismissed first so that it closes on every outcome, including the
                // early returns below.
                if (isShowProgressDialog) {
                    progressDialog.dismiss();
                }
                if (holder == null) {
                    return;
                }
                IActivityRequestThreadManager handlerTmp = holder.handlerRef.get();
                IHttpProcess process = holder.process;
                // If the screen or its Context was reclaimed during the request, the result is
                // dropped without any callback or toast.
                if (handlerTmp == null || holder.contextRef.get() == null || process == null) {
                    return;
                }
                if (HttpRequestPostString.judge(holder.contextRef.get(), holder.resultStr)) {
                    try {
                        // The raw result is logged as JSON under a tag derived from the URL before
                        // the success callback runs. An exception from either step is only
                        // printed.
                        Logger.t(StringUtils.getUrlTag(process.processUrl(holder.sign))).json(holder.resultStr);
                        process.processResponseSucceed(holder.resultStr, holder.sign);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A false return means the callback did not handle the failure, so the
                        // default toast is shown instead.
                        if (!process.processResponseFailed(holder.resultStr, holder.sign)) {
                            HttpRequestPostString.processFailedResultDefault(holder.resultStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HttpRequestPostString.processFailedResultDefault(holder.resultStr);
                    }
                }
                // Reached only after a success or failure dispatch; the early returns above skip
                // it.
                handlerTmp.getRequestThreadManager().removeRequestThread(this);
            }

            @Override
            protected void onCancelled() {
                if (isShowProgressDialog) {
                    progressDialog.dismiss();
                }
            }
        };
        // The task starts before it is registered with the screen's manager, so it may already be
        // running or finished when it is registered.
        task.execute(holder);
        handler.getRequestThreadManager().registerRequestThread(task);
    }

    /**
     * 获取result的数据
     */
    public static JsonObject paserResultObj(String resultStr) {
        // Delegates to HttpRequestPostString, so both request helpers read the result object the
        // same way.
        return HttpRequestPostString.paserResultObj(resultStr);
    }

    private static final String TAG = "HttpRequestFacade";
}
