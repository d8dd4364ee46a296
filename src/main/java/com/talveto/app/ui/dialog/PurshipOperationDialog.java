/*
 * Shows a popup with three buttons (purship in, purship out, cancel) and passes the chosen action
 * to a Listener supplied by the caller. The constructor sizes the window to full width and content
 * height, centred. onCreate inflates the layout and wires all three buttons to one shared click
 * handler. Each action button calls the listener first and then dismisses the dialog. The handler
 * reads mListener when the click happens, so setmListener may be called any time before a tap.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talveto.app.R;
import com.talveto.app.utils.FastClick;

public class PurshipOperationDialog extends AlertDialog {

    // 监听器
    private Listener mListener;
    // 入会
    private TextView tvPurshipIn;
    // 出会
    private TextView tvPurshipOut;
    // 取消
    private TextView tvCancel;

    /**
     * Passing null is allowed: the action buttons then only dismiss the dialog.
     */
    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public PurshipOperationDialog(Context context) {
        // The window attributes are edited in place here, before the layout is set in onCreate.
        super(context, R.style.loadingDialogStyle);

        // 获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                // 设置居中
                lp.gravity = Gravity.CENTER;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_purship_operation);
        // 初始化定义控件
        tvPurshipIn = findViewById(R.id.tv_purship_in);
        tvPurshipOut = findViewById(R.id.tv_purship_out);
        tvCancel = findViewById(R.id.tv_cancel);

        // 设置点击事件
        tvPurshipIn.setOnClickListener(mClick);
        tvPurshipOut.setOnClickListener(mClick);
        tvCancel.setOnClickListener(mClick);

        // 点击外部可取消
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 点击监听器
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When FastClick.isFastClick() reports a rapid repeat tap, it is dropped before any
            // listener call or dismissal.
            if (FastClick.isFastClick()) {
                return;
            }
            // A view id that matches none of the three buttons falls through and does nothing.
            int id = view.getId();
            if (id == R.id.tv_cancel) {
                PurshipOperationDialog.this.dismiss();
            } else if (id == R.id.tv_purship_in) {
                // 入会
                if (mListener != null) {
                    mListener.purshipIn();
                }
                PurshipOperationDialog.this.dismiss();
            } else if (id == R.id.tv_purship_out) {
                if (mListener != null) {
                    mListener.purshipOut();
                }
                PurshipOperationDialog.this.dismiss();
            }
        }
    };

    // 监听器
    public interface Listener {
        // 点击入会按钮
        void purshipIn();

        // 点击出会按钮
        void purshipOut();
    }
}
