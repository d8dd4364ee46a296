// Stand-in for InvocationFuture of the NetEase IM SDK (com.netease.nimlib.sdk), not served here: every
// call of the in-memory services is already finished, so the callback is answered as soon as it is set.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {

    private final boolean mSuccess;
    private final T mResult;
    private final int mCode;

    private InvocationFuture(boolean success, T result, int code) {
        mSuccess = success;
        mResult = result;
        mCode = code;
    }

    public static <T> InvocationFuture<T> succeeded(T result) {
        return new InvocationFuture<>(true, result, 200);
    }

    public static <T> InvocationFuture<T> failed(int code) {
        return new InvocationFuture<>(false, null, code);
    }

    /**
     * Answers at once, inside this call, and never through onException; the SDK answers later.
     */
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (mSuccess) {
            callback.onSuccess(mResult);
        } else {
            callback.onFailed(mCode);
        }
    }
}
