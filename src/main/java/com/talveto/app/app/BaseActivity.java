package com.talveto.app.app;

import android.content.Context;

import com.talveto.app.interfaces.IActivityRequestThreadManager;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.interfaces.IHttpStrProcess;
import com.talveto.app.service.http.ActivityRequestThreadManager;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.service.http.HttpRequestPostString;

/**
 * Base of the screens on the legacy HTTP stack: requests run as AsyncTasks tracked per screen and
 * cancelled when it is destroyed.
 */
public class BaseActivity extends BaseAppCompatActivity implements IActivityRequestThreadManager {

    /**
     * getClass() is resolved at run time, so the tag is the concrete screen's name, not
     * BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * One manager per screen, handed out through getRequestThreadManager; onDestroy cancels
     * everything it holds.
     */
    private final ActivityRequestThreadManager mRequestThreadManager = new ActivityRequestThreadManager();

    protected void requestHttp(IHttpProcess process) {
        // Passes this screen, so the request is tracked by its manager and ends with it.
        HttpRequestFacade.requestHttp(this, process);
    }

    protected void requestHttpPostStr(IHttpStrProcess process) {
        HttpRequestPostString.requestHttpPostStr(this, process);
    }

    /**
     * Closes the screen; false skips the closing transition.
     */
    protected void finish(boolean withAnimation) {
        finish();
        if (!withAnimation) {
            // Must follow finish(); 0 for both ids means no enter or exit animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public ActivityRequestThreadManager getRequestThreadManager() {
        return mRequestThreadManager;
    }

    @Override
    public Context getContextHanler() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, while the screen is still intact.
        mRequestThreadManager.cancelAllRequestThread();
        super.onDestroy();
    }
}
