// Stand-in for IUiListener of the QQ open SDK (com.tencent.tauth), not served here.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
