package com.talveto.app.service;

import android.content.Context;
import android.util.Log;

import com.talveto.app.app.FlowerApplication;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.ui.activity.MainTabPageActivity;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of every ServiceApi call. onNext checks the envelope and routes it:
 * <ul>
 * <li>ServiceResult: error "1" goes to onSuccess, ServiceResult.ERROR_TOKEN_INCORRECT to
 * onTokenIncorrect, anything else to onError(msg);</li>
 * <li>OldServiceResult: error "1" goes to onSuccess, anything else to onError(msg); when
 * isCheckOldServiceResult() returns false, every result goes to onSuccess;</li>
 * <li>any other type (plain beans, ResponseBody, String) goes to onSuccess unchecked.</li>
 * </ul>
 * A business error does not end the stream, so onComplete still follows. A transport error
 * arrives through onError(Throwable), which ends the stream without onComplete.
 */
public abstract class MyObserver<T> implements Observer<T> {

    private static final String TAG = "MyObserver";

    public abstract void onSuccess(T t);

    /**
     * Logs only: callers call super and then show the message themselves.
     */
    public void onError(String msg) {
        Log.e(TAG, "request failed: " + msg);
    }

    /**
     * The session is no longer valid: tells the user, clears the local login and opens the Mine
     * tab, which shows the login form. Callers call super and then hide their progress.
     */
    public void onTokenIncorrect() {
        // Uses the application context because the screen that made the request may already be
        // gone.
        Context context = FlowerApplication.getInstance();
        ToastMaster.toast("登录已失效，请重新登录");
        MemberUtils.ExitByUserSession(context);
        MainTabPageActivity.showOnNewIntent(context, 3);
    }

    /**
     * Whether an OldServiceResult is checked before onSuccess. Screens that read the error field
     * themselves return false.
     */
    public boolean isCheckOldServiceResult() {
        return true;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof ServiceResult) {
            ServiceResult<?> result = (ServiceResult<?>) t;
            // equals is called on the constant, so a null error code is neither success nor token
            // failure and goes to onError.
            if (ServiceResult.ERROR_SUCCESS.equals(result.getError())) {
                onSuccess(t);
            } else if (ServiceResult.ERROR_TOKEN_INCORRECT.equals(result.getError())) {
                // onSuccess is not called here, so a subclass must hide its progress in its
                // onTokenIncorrect override.
                onTokenIncorrect();
            } else {
                onError(result.getMsg());
            }
        } else if (t instanceof OldServiceResult && isCheckOldServiceResult()) {
            OldServiceResult<?> result = (OldServiceResult<?>) t;
            // The old envelope has no token-expired case, so "-1" here ends in onError like any
            // other failure.
            if (ServiceResult.ERROR_SUCCESS.equals(result.getError())) {
                onSuccess(t);
            } else {
                onError(result.getMsg());
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request error", e);
        // getMessage() can be null, so onError(String) may receive null.
        onError(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
