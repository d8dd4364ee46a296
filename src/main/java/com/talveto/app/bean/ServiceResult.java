package com.talveto.app.bean;

/**
 * Envelope of the new API, with the same keys as OldServiceResult: {error, msg, result}. An error
 * of "1" means success and ERROR_TOKEN_INCORRECT means the session is no longer valid; any other
 * value is a failure whose text is in msg. Only MyObserver reads error.
 */
public class ServiceResult<T> {

    /**
     * Compared with equals against the error text, so a numeric 1 in the JSON must still arrive as
     * the string "1". MyObserver checks OldServiceResult against this same value.
     */
    public static final String ERROR_SUCCESS = "1";
    public static final String ERROR_TOKEN_INCORRECT = "-1";

    private String error;
    private String msg;
    private T result;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
