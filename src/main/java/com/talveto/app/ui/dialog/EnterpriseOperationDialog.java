/*
 * Shows a centred confirm-or-cancel dialog with a title the caller may set through configTitle
 * after the dialog is shown. Confirm and cancel each call their own optional listener and then
 * dismiss the dialog. Rapid repeat taps are filtered through FastClick.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.talveto.app.R;
import com.talveto.app.utils.FastClick;

public class EnterpriseOperationDialog extends AlertDialog {

    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;
    private Listener mListener;
    private CancelListener mCancelListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public void setmCancelListener(CancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public EnterpriseOperationDialog(@NonNull Context context) {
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
        setContentView(R.layout.dialog_enterprise_operation);
        tvTitle = findViewById(R.id.tv_title);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(mClick);
        tvCancel.setOnClickListener(mClick);
        // The back key can also close the dialog, and that path calls neither listener, unlike the
        // cancel button.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps for which FastClick.isFastClick() returns true are ignored, so one confirm
            // cannot fire twice.
            if (FastClick.isFastClick()) return;
            int i = v.getId();
            // Each branch notifies its listener first and then dismisses, so the listener runs
            // while the dialog is still showing.
            if (i == R.id.tv_confirm) {
                if (null != mListener) {
                    mListener.confirmAction();
                }
                dismiss();
            } else if (i == R.id.tv_cancel) {
                if (null != mCancelListener) {
                    mCancelListener.cancelAction();
                }
                dismiss();
            }
        }
    };

    /**
     * A null or empty title is ignored and the layout's own title stays. tvTitle is found in
     * onCreate, so call this after show.
     */
    public void configTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public interface Listener {
        void confirmAction();
    }

    public interface CancelListener {
        void cancelAction();
    }
}
