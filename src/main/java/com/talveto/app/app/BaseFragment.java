/*
 * Gives fragments the host-screen helpers they share: a lazily built progress dialog, hiding the
 * soft keyboard, and role checks read from the user record stored in the local database. Every
 * helper goes through mActivity, so none may be called before onAttach.
 */
package com.talveto.app.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.ui.dialog.ProgressDialog;
import com.talveto.app.utils.PermissionsHelper;

/**
 * Base of the app's fragments. mActivity is set in onAttach, before onCreateView. Fragments that
 * subscribe to EventBus register themselves.
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected PermissionsHelper mPermissionsHelper;

    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    protected void showProgress(String msg) {
        if (mProgressDialog == null) {
            // Built once and reused, so later calls only swap the message on the same dialog.
            mProgressDialog = new ProgressDialog(mActivity);
        }
        mProgressDialog.setMessage(msg);
        // Skips showing over a finishing host.
        if (!mProgressDialog.isShowing() && !mActivity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    protected void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        View view = mActivity.getCurrentFocus();
        // With nothing focused, the decor view's window token still targets this window.
        if (view == null) {
            view = mActivity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否是企业账户的管理者
     */
    protected boolean isManage() {
        UserInfoBean userInfo = queryUserInfo();
        // Only the exact string "1" counts as manager; no stored user gives false.
        return userInfo != null && "1".equals(userInfo.getIsManage());
    }

    /**
     * 是否是从属于某企业的个人会员
     */
    protected boolean isCompanyEmployee() {
        UserInfoBean userInfo = queryUserInfo();
        // For example, isManage "0" with companyName "Flora" gives true; an empty or null company
        // name gives false.
        return userInfo != null && !"1".equals(userInfo.getIsManage()) && !TextUtils.isEmpty(userInfo.getCompanyName());
    }

    protected String myCompanyName() {
        UserInfoBean userInfo = queryUserInfo();
        // Gives "" only when no user is stored; a stored user with a null company name still
        // returns null.
        return userInfo == null ? "" : userInfo.getCompanyName();
    }

    private UserInfoBean queryUserInfo() {
        // Each call opens its own helper and closes it before returning, so every role check is a
        // separate database read.
        LiteOrmHelper db = new LiteOrmHelper(mActivity);
        UserInfoBean userInfo = db.queryFirst(UserInfoBean.class);
        db.closeDB();
        return userInfo;
    }
}
