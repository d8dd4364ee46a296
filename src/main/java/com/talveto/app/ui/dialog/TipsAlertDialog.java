package com.talveto.app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;

/**
 * 提示对话框：标题“提示”、内容和一个确认按钮，基于 RemindDialog 的布局。
 * As with RemindDialog, the views exist only after show(), so every setter here must be called
 * after show(). The confirm button closes the dialog until the caller gives it its own listener.
 */
public class TipsAlertDialog extends RemindDialog {

    public TipsAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("提示", Gravity.CENTER, Color.BLACK);
        setConfirmButton("确定");
    }

    /**
     * 设置内容，左对齐
     */
    public void setContentText(String text) {
        setContentText1(text, Gravity.START);
    }

    public void setContentText(String text, int gravity) {
        setContentText1(text, gravity);
    }

    /**
     * 显示或隐藏标题
     */
    public void setHeaderVisibility(boolean visible) {
        findViewById(R.id.tv_title).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 确认按钮，供调用方修改文字和点击事件
     */
    public TextView getTvConfirm() {
        return findViewById(R.id.tv_confirm);
    }
}
