// Stand-in for RequestCallback of the NetEase IM SDK (com.netease.nimlib.sdk), not served here.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
