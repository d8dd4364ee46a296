package com.talveto.app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.talveto.app.R;
import com.talveto.app.utils.DisplayUtil;

/**
 * 加载中对话框：转圈 + 提示文字，例如“请求中...”。
 * Unlike the other dialogs, setMessage may be called before show(): the text is kept and applied
 * when the views are built, and a later call updates the text on screen.
 */
public class ProgressDialog extends AlertDialog {

    private TextView tvMessage;
    private String mMessage;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = DisplayUtil.dip2px(20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumWidth(DisplayUtil.dip2px(120));
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DisplayUtil.dip2px(8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40)));

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dip2px(10);
        layout.addView(tvMessage, params);

        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(false);
        showMessage();
    }

    public void setMessage(String message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        if (tvMessage != null) {
            tvMessage.setText(mMessage);
            tvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
