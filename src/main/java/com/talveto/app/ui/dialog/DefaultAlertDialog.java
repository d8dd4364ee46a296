package com.talveto.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统 AlertDialog 的封装：消息 + 取消/确认按钮。
 * The setters only record the texts and the listener, so one instance can be reused with new
 * content; showDialog builds a fresh system dialog from them each time.
 */
public class DefaultAlertDialog {

    private Context mContext;
    private AlertDialog mDialog;

    private String mMessage;
    private String mConfirmText;
    private DialogInterface.OnClickListener mConfirmListener;
    private String mCancelText;

    public DefaultAlertDialog(Context context) {
        mContext = context;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * 设置确认按钮；点击后对话框关闭，再调用 listener
     */
    public void setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        mConfirmText = text;
        mConfirmListener = listener;
    }

    /**
     * 设置取消按钮；点击后只关闭对话框
     */
    public void setCancelButton(String text) {
        mCancelText = text;
    }

    public void showDialog() {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(mMessage);
        if (mConfirmText != null) {
            builder.setPositiveButton(mConfirmText, mConfirmListener);
        }
        if (mCancelText != null) {
            builder.setNegativeButton(mCancelText, null);
        }
        mDialog = builder.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
