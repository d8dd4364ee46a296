// Stand-in for the NetEase IM SDK's login service (com.netease.nimlib.sdk), not served here: a login
// is recorded in this process and succeeds for any non-empty account; logout forgets it together with
// the conversations and messages kept in memory.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgStore;

class MemoryAuthService implements AuthService {

    /** The cloud's answer to a wrong account or token. */
    private static final int CODE_BAD_ACCOUNT = 302;

    private final MsgStore mStore;

    MemoryAuthService(MsgStore store) {
        mStore = store;
    }

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // The token is never checked in this stub; the SDK has the cloud verify it.
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return InvocationFuture.failed(CODE_BAD_ACCOUNT);
        }
        if (!info.getAccount().equals(NIMClient.sAccount)) {
            mStore.clear();
        }
        NIMClient.sAccount = info.getAccount();
        return InvocationFuture.succeeded(info);
    }

    @Override
    public void logout() {
        NIMClient.sAccount = null;
        mStore.clear();
    }
}
