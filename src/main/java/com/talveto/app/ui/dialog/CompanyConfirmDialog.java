/*
 * Shows a centred, full-width result dialog whose reason text is rendered from HTML. Its message,
 * phone and confirm texts take click listeners from the caller. The text views are looked up in
 * onCreate, so setReason and every listener setter must be called after the dialog is shown.
 * Outside touches are ignored, but the back key can still cancel the dialog.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.talveto.app.R;

public class CompanyConfirmDialog extends AlertDialog {

    private TextView tvMessage;
    private TextView tvReason;
    private TextView tvPhone;
    private TextView tvConfirm;
    private Context mContext;

    public CompanyConfirmDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
        mContext = context;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_company_confirm_result);
        tvMessage = findViewById(R.id.tv_message);
        tvReason = findViewById(R.id.tv_reason);
        tvPhone = findViewById(R.id.tv_phone);
        tvConfirm = findViewById(R.id.tv_confirm);
        setCanceledOnTouchOutside(false);
    }

    public void setReason(String reason) {
        // Html.fromHtml with a mode flag exists only from API 24, so older versions take the
        // single-argument form below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (null != reason) {
                // On API 24 and above, the compact mode is passed to Html.fromHtml as the parsing
                // mode.
                tvReason.setText(Html.fromHtml(reason, Html.FROM_HTML_MODE_COMPACT));
            } else {
                // Reached only when reason is null; the null text is set directly.
                tvReason.setText(reason);
            }
        } else if (null != reason) {
            // On versions before API 24 the single-argument parser is used, with its default
            // behaviour.
            tvReason.setText(Html.fromHtml(reason));
        } else {
            tvReason.setText(reason);
        }
    }

    public void setConfirmListener(View.OnClickListener l) {
        // The dialog does not dismiss on confirm; the given listener decides what a tap does.
        tvConfirm.setOnClickListener(l);
    }

    public void setPhoneListener(View.OnClickListener l) {
        // Nothing here dismisses the dialog either; closing it is up to the listener.
        tvPhone.setOnClickListener(l);
    }

    public void setMessageListener(View.OnClickListener l) {
        tvMessage.setOnClickListener(l);
    }

}
