package com.talveto.app.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.dialog.ProgressDialog;
import com.talveto.app.utils.PermissionsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of almost every screen: the progress dialog, the soft keyboard, the paying-member check, and
 * EventBus registration for subclasses that declare @Subscribe methods (they never register themselves).
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    protected PermissionsHelper mPermissionsHelper;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same instance from being registered twice, which
        // EventBus rejects with an exception.
        if (hasSubscriberMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because a screen without @Subscribe methods was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The dialog is dismissed before the window goes, so it is not leaked with it.
        hideProgress();
        super.onDestroy();
    }

    // EventBus throws for a subscriber without any @Subscribe method
    private boolean hasSubscriberMethod() {
        // Walks from the runtime class up to, but not including, this class, so subscribers
        // declared on intermediate bases count too; getDeclaredMethods also sees private methods.
        for (Class<?> c = getClass(); c != BaseAppCompatActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the loading dialog, or updates its text when it is already up.
     */
    protected void showProgress(String msg) {
        // Created once and reused, so repeated calls update one dialog instead of stacking new
        // ones.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        // Not shown while the screen is finishing, since its window may already be going.
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    protected void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token still names this window.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否是收费会员: member level "5" is the free one
     */
    protected boolean isTollMemeber() {
        // Opens and closes its own helper on each call and takes the first stored UserInfoBean;
        // with none stored the answer is false.
        LiteOrmHelper db = new LiteOrmHelper(this);
        UserInfoBean userInfoBean = db.queryFirst(UserInfoBean.class);
        db.closeDB();
        // The constant is on the left, so a null level does not throw; it is not "5" and counts as
        // paying.
        return userInfoBean != null && !"5".equalsIgnoreCase(userInfoBean.getMemberLevel());
    }
}
