package com.talveto.app.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * 消息提示对话框：一段内容和“知道了”按钮，基于 ConfirmDialog 的布局。
 * setContent must be called after show(), since the views are bound in onCreate.
 */
public class TipsMsgDialog extends ConfirmDialog {

    public TipsMsgDialog(@NonNull Context context) {
        super(context);
    }

    public void setContent(String content) {
        setContentText(content, Gravity.START);
        setConfirmButton("知道了");
    }
}
