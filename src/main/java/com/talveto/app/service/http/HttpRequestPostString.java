/*
 * Sends a string-bodied HTTP request on a background AsyncTask and passes the outcome to an
 * IHttpStrProcess callback. The callback supplies the URL and the body through processUrl and
 * processPostStrs, keyed by an integer sign so one callback can serve several requests. A
 * RequestHolder carries soft references to the handler and its context into the worker thread and
 * back, and the result is dropped if either has been cleared. judge decides success from known
 * error-code strings or the JSON "error" field, and failures fall back to
 * processFailedResultDefault toasts unless the callback reports that it handled them.
 */
package com.talveto.app.service.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.talveto.app.interfaces.IActivityRequestThreadManager;
import com.talveto.app.interfaces.IHttpStrProcess;
import com.talveto.app.ui.dialog.ProgressDialog;
import com.talveto.app.utils.AppUtils;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.LOG;
import com.talveto.app.utils.StringUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.lang.ref.SoftReference;

public class HttpRequestPostString {
    public static final String REQUEST_POST = "POST";
    public static final String REQUEST_POST_STRING = "POST_string";
    public static final String REQUEST_POST_FILE = "POST_FILE";
    public static final String REQUEST_GET = "GET";

    public static final int DEFAULT_SIGN = 0;

    /**
     * Keys of the response JSON; in this class only "error" (in judge) and "result" (in
     * paserResultObj) are read.
     */
    public static final String RESULT_PARAMS_ERROR = "error";
    public static final String RESULT_PARAMS_MSG = "msg";
    public static final String RESULT_PARAMS_SEEMORE = "gourl";
    public static final String RESULT_PARAMS_TITLE = "title";
    public static final String RESULT_PARAMS_NAME = "name";
    public static final String RESULT_PARAMS_DATA = "data";
    public static final String RESULT_PARAMS_LIST = "list";
    public static final String RESULT_PARAMS_RESULT = "result";

    /**
     * Shortcut with sign 0, plain POST and a visible progress dialog.
     */
    public static void requestHttpPostStr(final IActivityRequestThreadManager handler, final IHttpStrProcess processStr) {
        requestHttpPostStr(handler, processStr, 0, REQUEST_POST, true);
    }

    /**
     * The handler must be an Activity, a Fragment or a Dialog, because that is how the context is
     * found; any other kind is logged and the request is dropped without any callback. sign is
     * passed back unchanged to every callback, and type selects the HttpRequestHelper call.
     */
    public static void requestHttpPostStr(final IActivityRequestThreadManager handler,
                                          final IHttpStrProcess processStr, final int sign, final String type,
                                          final boolean isShowProgressDialog) {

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
        // A null callback ends the call silently, after the handler check.
        if (processStr == null) {
            return;
        }

        final RequestHolder holder = new RequestHolder();
        // Soft references let the handler and context be reclaimed while the request runs, so both
        // are re-read and checked on the worker and UI threads.
        holder.handlerRef = new SoftReference<IActivityRequestThreadManager>(handler);
        holder.contextRef = new SoftReference<>(contextTmp);
        holder.processStr = processStr;
        holder.sign = sign;

        final Context context = contextTmp;

        // With no network the callback gets "ERROR_NO_NETWORK" synchronously; no task is started
        // and nothing is registered with the handler.
        if (!AppUtils.netWorkIsEnable(context)) {
            try {
                // processResponseFailed returns whether it handled the error; false, or an
                // exception, falls back to the default toast.
                if (! processStr.processResponseFailed("ERROR_NO_NETWORK", holder.sign)) {
                    processFailedResultDefault("ERROR_NO_NETWORK");
                }
            } catch (Exception e) {
                e.printStackTrace();
                processFailedResultDefault("ERROR_NO_NETWORK");
            }
        } else {
            // The dialog is created even when it will not be shown, so the task callbacks can
            // reference it; they only dismiss it when it was shown.
            final ProgressDialog progressDialog = new ProgressDialog(context);
            if (isShowProgressDialog) {
                String msg = "请求中...";
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
            AsyncTask<RequestHolder, Integer, RequestHolder> task = new AsyncTask<RequestHolder, Integer, RequestHolder>() {

                @Override
                protected RequestHolder doInBackground(RequestHolder... requestHolders) {
                    RequestHolder holder = requestHolders[0];
                    IActivityRequestThreadManager handlerTmp = holder.handlerRef.get();
                    Context context = holder.contextRef.get();
                    IHttpStrProcess processStr = holder.processStr;

                    // If the handler or context was reclaimed before the task ran, the task
                    // cancels itself and returns null, which onPostExecute ignores.
                    if (handlerTmp == null || context == null || processStr == null) {
                        if (isShowProgressDialog) {
                            progressDialog.dismiss();
                        }
                        cancel(true);
                        return null;
                    }
                    // The callback appends the request body for this sign into the buffer.
                    StringBuffer requestData = new StringBuffer();
                    processStr.processPostStrs(requestData, holder.sign);
                    // The returned string is stored on the holder so judge can classify it on the
                    // UI thread.
                    if (REQUEST_POST.equals(type)) {
                        holder.resultStr = HttpRequestHelper.requestHttpPostString(processStr.processUrl(holder.sign),requestData.toString());
                    } else if (REQUEST_POST_FILE.equals(type)) {
                        holder.resultStr = HttpRequestHelper.requestPostStringWithFile(processStr.processUrl(holder.sign),requestData.toString());
                    }
                    return holder;
                }

                protected void onPostExecute(RequestHolder holder) {

                    if(holder == null) {
                        return ;
                    }
                    IActivityRequestThreadManager handlerTmp = holder.handlerRef.get();
                    Context context = holder.contextRef.get();
                    IHttpStrProcess processStr = holder.processStr;
                    // Checked again because the references may have been cleared during the
                    // request; in that case no result callback is made.
                    if (handlerTmp == null || context == null || processStr == null) {
                        if (isShowProgressDialog) {
                            progressDialog.dismiss();
                        }
                        cancel(true);
                        return;
                    }
                    if (isShowProgressDialog) {
                        progressDialog.dismiss();
                    }
                    // Example: a body of {"error":1,...} counts as success, while {"error":0} or a
                    // body without "error" counts as failure.
                    boolean isSuccess = judge(context, holder.resultStr);
                    if (isSuccess) {
                        try {
                            // log the response json
                            Logger.t(StringUtils.getUrlTag(processStr.processUrl(holder.sign))).json(holder.resultStr);
                            processStr.processResponseSucceed(holder.resultStr, holder.sign);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Unlike the success branch, a throwing failure callback still gets
                            // the default toast.
                            if (!processStr.processResponseFailed(holder.resultStr, holder.sign)) {
                                processFailedResultDefault(holder.resultStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            processFailedResultDefault(holder.resultStr);
                        }
                    }
                    // Removes the finished task from the handler's manager, pairing with the
                    // registration made right after execute.
                    handlerTmp.getRequestThreadManager().removeRequestThread(this);
                }

                // Runs after cancel(true) in place of onPostExecute, so the dialog is dismissed
                // here as well.
                protected void onCancelled() {
                    if (isShowProgressDialog) {
                        progressDialog.dismiss();
                    }
                }
            };
            // Registered right after it starts, so the handler's request-thread manager can track
            // it until onPostExecute removes it.
            task.execute(holder);
            // register this task to handler
            handler.getRequestThreadManager().registerRequestThread(task);
        }
    }

    /**
     * Returns false for any of the seven known error-code strings, for an empty string and for any
     * exception while parsing; otherwise the result must be a JSON object whose "error" field
     * reads as 1.
     */
    static boolean judge(Context context, String result) {
        try {
            if ("ERROR_DEFAULT".equals(result)) {
                return false;
            } else if ("ERROR_CONNECT_SERVER_FAILED".equals(result)) {
                return false;
            } else if ("ERROR_ILLEGAL_URL".equals(result)) {
                return false;
            } else if ("ERROR_NO_NETWORK".equals(result)) {
                return false;
            } else if ("ERROR_REQUEST_PARAMETER".equals(result)) {
                return false;
            } else if ("ERROR_RESPONSE_EMPTY".equals(result)) {
                return false;
            } else if ("ERROR_TIME_OUT".equals(result)) {
                return false;
            }
            if (!"".equals(result)) {
                JsonElement jInfoObj = GsonJsonUtil.parse(result).getAsJsonObject().get(RESULT_PARAMS_ERROR);
                // -1 is the fallback passed to optInt, and it never equals the success value 1.
                int error = GsonJsonUtil.optInt(jInfoObj, -1);
                if (error == 1) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(TAG, e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Maps each known error-code string to a fixed toast message; any other string, such as a
     * server JSON body that failed judge, shows nothing.
     */
    static void processFailedResultDefault(String errorType) {
        try {
            if ("ERROR_DEFAULT".equals(errorType)) {
                ToastMaster.toast("http请求发生错误");
            } else if ("ERROR_CONNECT_SERVER_FAILED".equals(errorType)) {
                ToastMaster.toast("连接服务器失败");
            } else if ("ERROR_ILLEGAL_URL".equals(errorType)) {
                ToastMaster.toast("链接错误");
            } else if ("ERROR_NO_NETWORK".equals(errorType)) {
                ToastMaster.toast("网络不可用");
            } else if ("ERROR_REQUEST_PARAMETER".equals(errorType)) {
                ToastMaster.toast("请求参数错误");
            } else if ("ERROR_RESPONSE_EMPTY".equals(errorType)) {
                ToastMaster.toast("响应内容为空");
            } else if ("ERROR_TIME_OUT".equals(errorType)) {
                ToastMaster.toast("请求超时");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取result的数据
     */
    public static JsonObject paserResultObj(String resultStr) {
        // A missing or non-object "result" field makes this throw instead of returning null.
        JsonObject jInfoObj = GsonJsonUtil.parse(resultStr).getAsJsonObject().get(RESULT_PARAMS_RESULT).getAsJsonObject();
        return jInfoObj;
    }

    protected static final String TAG = "HttpRequestPostString";

}
