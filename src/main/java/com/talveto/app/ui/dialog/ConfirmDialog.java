/*
 * Shows a centred, full-width message dialog with one confirm button. The content and the button
 * are filled in after the dialog is shown, since their views are found in onCreate. The back key
 * and outside touches are disabled, so the confirm button or the caller is the only way to close
 * it.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.talveto.app.R;

public class ConfirmDialog extends AlertDialog {

    private TextView tvContent;
    private TextView tvConfirm;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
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
        setContentView(R.layout.dialog_confirm);
        tvContent = findViewById(R.id.tv_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * gravity takes Gravity constants such as Gravity.CENTER. tvContent must already be found, so
     * call this after show.
     */
    public void setContentText(String text, int gravity) {
        tvContent.setText(text);
        tvContent.setGravity(gravity);
        tvContent.setVisibility(View.VISIBLE);
    }

    public void setConfirmButton(String text) {
        // Before onCreate, tvConfirm is null and the call does nothing, leaving the button as the
        // layout defines it.
        if (null != tvConfirm) {
            tvConfirm.setText(text);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            tvConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the one-argument form, this does not dismiss on tap; the given listener must close
     * the dialog if it should close.
     */
    public void setConfirmButton(String text, View.OnClickListener onClickListener) {
        if (null != tvConfirm) {
            tvConfirm.setText(text);
            tvConfirm.setOnClickListener(onClickListener);
            tvConfirm.setVisibility(View.VISIBLE);
        }
    }
}
