/*
 * Shows a horizontal row of RadioButtons; each button's tag holds its value, and the view's
 * selected state marks the choice. Both add methods go through addButton, which reads the current
 * drawable fields, so the drawable setters only affect buttons added afterward. Taps and
 * addSelectedButton both call select, which updates every child so only the given button stays
 * marked. getSelectedValue then returns the tag of the first selected child.
 */
package com.talveto.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.DrawableRes;

import com.talveto.app.utils.DisplayUtil;

/**
 * 横向单选按钮组，例如“是 / 否”。每个按钮带一个值，getSelectedValue 取选中按钮的值。
 * Selection is the child's selected state, so a caller may also select a child directly with
 * getChildAt(i).setSelected(true). A tap selects that button and clears the others. The drawables
 * must be set before the buttons are added.
 */
public class SingleSelectButton extends LinearLayout {

    @DrawableRes
    private int mButtonDrawable;
    @DrawableRes
    private int mRightButtonDrawable;

    /**
     * One shared listener serves all buttons; the view that was tapped is the one passed to
     * select.
     */
    private final OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            select(v);
        }
    };

    public SingleSelectButton(Context context) {
        this(context, null);
    }

    public SingleSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 按钮左侧的选中标记图，0为不显示
     */
    public void setButtonDrawable(@DrawableRes int resId) {
        mButtonDrawable = resId;
    }

    /**
     * 按钮文字右侧的图，0为不显示
     */
    public void setRightButtonDrawable(@DrawableRes int resId) {
        mRightButtonDrawable = resId;
    }

    /**
     * 添加未选中的按钮
     */
    public void addSelectButton(String text, String value) {
        addButton(text, value);
    }

    /**
     * 添加按钮，selected 为 "on" 时选中它
     */
    public void addSelectedButton(String text, String value, String selected) {
        RadioButton button = addButton(text, value);
        // Any other value, including null, leaves the button unselected and keeps any earlier
        // selection as it was.
        if ("on".equals(selected)) {
            select(button);
        }
    }

    /**
     * 选中按钮的值，没有选中时为 ""
     */
    public Object getSelectedValue() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Reads the selected state, not the checked state, so a child selected directly with
            // setSelected is found too. If several children are selected, the first one wins.
            if (child.isSelected()) {
                return child.getTag();
            }
        }
        return "";
    }

    private RadioButton addButton(String text, String value) {
        RadioButton button = new RadioButton(getContext());
        button.setText(text);
        button.setTag(value);
        button.setButtonDrawable(mButtonDrawable);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, mRightButtonDrawable, 0);
        button.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        button.setOnClickListener(mClick);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = DisplayUtil.dip2px(20);
        addView(button, params);
        return button;
    }

    private void select(View selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Both states are set because getSelectedValue reads isSelected while the RadioButton
            // draws its checked state. Every child is cast to RadioButton, so adding any other
            // kind of child view would throw here.
            child.setSelected(child == selected);
            ((RadioButton) child).setChecked(child == selected);
        }
    }
}
