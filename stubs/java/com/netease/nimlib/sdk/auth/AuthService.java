// Stand-in for AuthService of the NetEase IM SDK (com.netease.nimlib.sdk.auth), not served here: the
// in-memory implementation comes from NIMClient.getService(AuthService.class).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
