// Stand-in for Observer of the NetEase IM SDK (com.netease.nimlib.sdk), not served here.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
