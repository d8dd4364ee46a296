package com.talveto.app.bean;

/**
 * Envelope of the old API: {error, msg, result}. The keys are the same as
 * HttpRequestPostString.RESULT_PARAMS_*. An error of "1" means success; any other value is a
 * failure whose text is in msg.
 */
public class OldServiceResult<T> {

    private String error;
    private String msg;
    private T result;

    public String getError() {
        // Compare with "1" using equals. Null or any other value is a failure, and its text is in
        // msg.
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
