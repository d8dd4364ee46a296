/*
 * Builds a configurable reminder dialog. Its title, three content areas, two divider views and
 * four buttons each become visible only when their setter is called. onCreate binds all views and
 * makes the dialog non-cancelable. Setters that take no listener install a click handler that just
 * dismisses. Overloads that take a listener leave dismissal to the caller. The button setters
 * check for a null view and do nothing before onCreate. The text and divider setters use the bound
 * views directly, so they must run after the dialog has been created.
 */
package com.talveto.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.talveto.app.R;
import com.talveto.app.utils.DisplayUtil;

public class RemindDialog extends AlertDialog {

    /**
     * Kept so the setters can resolve colours and drawables from resources.
     */
    private Context mContext;
    //标题
    private TextView tvTitle;
    //内容1
    private TextView tvContent1;
    //第一条线
    private View viewOne;
    //内容2滚动区
    private NestedScrollView nsvContent2;
    //内容2
    private TextView tvContent2;
    //内容3
    private TextView tvContent3;
    //确认
    private TextView tvConfirm;
    //取消
    private TextView tvCancel;
    //第二条线
    private View viewTwo;
    //确认2
    private TextView tvConfirm2;
    //取消2
    private TextView tvCancel2;

    public RemindDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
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
        setContentView(R.layout.dialog_remind);
        // 初始化定义控件
        tvTitle = findViewById(R.id.tv_title);
        tvContent1 = findViewById(R.id.tv_content1);
        viewOne = findViewById(R.id.view_one);
        nsvContent2 = findViewById(R.id.nsv_content2);
        tvContent2 = findViewById(R.id.tv_content2);
        tvContent3 = findViewById(R.id.tv_content3);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        viewTwo = findViewById(R.id.view_two);
        tvConfirm2 = findViewById(R.id.tv_confirm2);
        tvCancel2 = findViewById(R.id.tv_cancel2);

        // 点击外部不可取消
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the title size to 16 by default; TextView.setTextSize(float) treats this value as
     * scaled pixels.
     */
    public void setTitleText(String text, int gravity, int color) {
        setTitleText(text, gravity, color, 16);
    }

    /**
     * 设置标题
     *
     * @param text    内容
     * @param gravity 对齐
     * @param color   颜色
     */
    public void setTitleText(String text, int gravity, int color, int textSize) {
        tvTitle.setText(text);
        tvTitle.setGravity(gravity);
        tvTitle.setTextColor(color);
        tvTitle.setTextSize(textSize);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setContentText1(String text, int gravity) {
        // Uses R.color.black for the colour, then goes through the three-argument overload and its
        // size, spacing and margin defaults.
        setContentText1(text, gravity, ContextCompat.getColor(mContext, R.color.black));
    }

    /**
     * Uses the same defaults as the String path: size 16, line spacing 10 dp, margins of 20 dp on
     * the left, top and right, and 0 at the bottom.
     */
    public void setContentText1(SpannableString text, int gravity) {
        setContentText1(text, gravity, ContextCompat.getColor(mContext, R.color.black), 16, 10, 20, 20, 20, 0);
    }

    public void setContentText1(String text, int gravity, int color) {
        setContentText1(text, gravity, color, 16, 10, 20, 20, 20, 0);
    }

    /**
     * 设置主内容1
     *
     * @param text    内容
     * @param gravity 对齐
     * @param color   颜色
     */
    public void setContentText1(String text, int gravity, int color, int textSize, int lineSpacing, int left, int top, int right, int bottom) {
        // The cast needs the parent layout to give this view margin-capable params. Each margin is
        // given in dp and converted, so left 20 becomes dip2px(20) pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvContent1.getLayoutParams();
        params.setMargins(DisplayUtil.dip2px(left), DisplayUtil.dip2px(top), DisplayUtil.dip2px(right), DisplayUtil.dip2px(bottom));
        tvContent1.setLayoutParams(params);
        tvContent1.setText(text);
        tvContent1.setGravity(gravity);
        tvContent1.setTextColor(color);
        tvContent1.setTextSize(textSize);
        // The converted dp amount is added as extra line spacing, with a multiplier of 1 that
        // keeps the normal line height.
        tvContent1.setLineSpacing(DisplayUtil.dip2px(lineSpacing), 1);
        tvContent1.setVisibility(View.VISIBLE);
    }

    /**
     * 设置主内容1
     *
     * @param text    内容
     * @param gravity 对齐
     * @param color   颜色
     */
    public void setContentText1(SpannableString text, int gravity, int color, int textSize, int lineSpacing, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvContent1.getLayoutParams();
        params.setMargins(DisplayUtil.dip2px(left), DisplayUtil.dip2px(top), DisplayUtil.dip2px(right), DisplayUtil.dip2px(bottom));
        tvContent1.setLayoutParams(params);
        // LinkMovementMethod lets ClickableSpans in the spannable text react to taps; the String
        // overload does not set it.
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent1.setText(text);
        tvContent1.setGravity(gravity);
        tvContent1.setTextColor(color);
        tvContent1.setTextSize(textSize);
        tvContent1.setLineSpacing(DisplayUtil.dip2px(lineSpacing), 1);
        tvContent1.setVisibility(View.VISIBLE);
    }

    /**
     * 设置主内容2
     *
     * @param text    内容
     * @param gravity 对齐
     */
    public void setContentText2(String text, int gravity) {
        tvContent2.setText(text);
        tvContent2.setGravity(gravity);
        // The scroll container is made visible rather than the text view, so long text scrolls
        // inside the height the layout gives it.
        nsvContent2.setVisibility(View.VISIBLE);
    }

    /**
     * 设置确认按钮
     *
     * @param text 内容
     */
    public void setConfirmButton(String text) {
        // If the views are not bound yet, this call does nothing.
        if (tvConfirm != null) {
            tvConfirm.setText(text);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            tvConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置确认按钮
     *
     * @param text     内容
     * @param listener 监听器
     */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        if (tvConfirm != null) {
            tvConfirm.setText(text);
            // The caller's listener replaces the default dismissal, so it must close the dialog
            // itself if the dialog should close.
            tvConfirm.setOnClickListener(listener);
            tvConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置取消按钮
     *
     * @param text 内容
     */
    public void setCancelButton(String text) {
        if (tvCancel != null) {
            tvCancel.setText(text);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置取消按钮
     *
     * @param text     内容
     * @param listener 监听器
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        if (tvCancel != null) {
            tvCancel.setText(text);
            tvCancel.setOnClickListener(listener);
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置取消按钮
     *
     * @param text     内容
     * @param listener 监听器
     */
    public void setCancelButton(String text, int background, View.OnClickListener listener) {
        if (tvCancel != null) {
            tvCancel.setText(text);
            // background is a drawable resource id, resolved through mContext.
            tvCancel.setBackground(ContextCompat.getDrawable(mContext, background));
            tvCancel.setOnClickListener(listener);
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置第三选项按钮
     *
     * @param text 内容
     */
    public void setConfirmButton2(String text) {
        if (tvConfirm2 != null) {
            tvConfirm2.setText(text);
            tvConfirm2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            tvConfirm2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置筛选条件框
     *
     * @param show true 显示第一条线   false 显示第二条线
     */
    public void setFilterView(boolean show) {
        // After this call exactly one of the two divider views is visible.
        viewOne.setVisibility(show ? View.VISIBLE : View.GONE);
        viewTwo.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 隐藏筛选条件框
     */
    public void setFilterViewGone() {
        viewOne.setVisibility(View.GONE);
        viewTwo.setVisibility(View.GONE);
    }

    /**
     * 设置第三选项按钮
     *
     * @param text 内容
     */
    public void setCancelButton2(String text) {
        // Same as the two-argument overload with a text size of 16.
        setCancelButton2(text, 16);
    }

    /**
     * 设置第三选项按钮
     *
     * @param text 内容
     */
    public void setCancelButton2(String text, int textSize) {
        if (tvCancel2 != null) {
            tvCancel2.setText(text);
            tvCancel2.setTextSize(textSize);
            tvCancel2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            tvCancel2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加viewOne
     */
    public void setViewOne(int res) {
        // res is a resource id used as the view's background; the view is also made visible.
        viewOne.setBackgroundResource(res);
        viewOne.setVisibility(View.VISIBLE);
    }

    /**
     * 添加viewTwo
     */
    public void setViewTwo(int res) {
        viewTwo.setBackgroundResource(res);
        viewTwo.setVisibility(View.VISIBLE);
    }

    /**
     * 设置备注
     *
     * @param text     内容
     * @param gravity  对齐
     * @param color    颜色
     * @param textSize 字体大小
     */
    public void setContentText3(String text, int gravity, int color, int textSize) {
        // Unlike setContentText1, this sets no margins or line spacing.
        tvContent3.setText(text);
        tvContent3.setGravity(gravity);
        tvContent3.setTextColor(color);
        tvContent3.setTextSize(textSize);
        tvContent3.setVisibility(View.VISIBLE);
    }
}
