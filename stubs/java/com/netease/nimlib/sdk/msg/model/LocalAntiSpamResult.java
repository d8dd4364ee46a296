// Stand-in for LocalAntiSpamResult of the NetEase IM SDK (com.netease.nimlib.sdk.msg.model), not served
// here: operator 0 keeps the text, 1 replaces it with getContent(), 2 blocks it, 3 leaves it to the
// server.
package com.netease.nimlib.sdk.msg.model;

public class LocalAntiSpamResult {

    private final int mOperator;
    private final String mContent;

    public LocalAntiSpamResult(int operator, String content) {
        mOperator = operator;
        mContent = content;
    }

    public int getOperator() {
        return mOperator;
    }

    public String getContent() {
        return mContent;
    }
}
