// Stand-in for LogoutMessage of the app's modified NetEase IM UI kit
// (com.netease.nim.uikit.business.session.bean), not served here: an EventBus event carrying the text
// to show when the account was logged in elsewhere.
package com.netease.nim.uikit.business.session.bean;

public class LogoutMessage {

    private final String mMessage;

    public LogoutMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
