/*
 * Builds a horizontal strength bar in code: four equal-width segments followed by a text label.
 * setCurrentLevel is the one method that recolors the segments and sets the label. The constructor
 * calls it with 0, so the bar starts all gray with an empty label.
 */
package com.talveto.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.utils.DisplayUtil;

/**
 * 密码强度条：四段色块加文字，等级来自 StringUtils.getPasswordLevel（0-4），
 * 颜色和文字与设置密码页相同。The views are built here, so the layout only places this view.
 */
public class PasswordLevelLayout extends LinearLayout {

    /**
     * One color per level from 1 to 4, looked up as level minus 1. The length of this array also
     * fixes the number of segments.
     */
    private static final int[] LEVEL_COLORS = {R.color.red_bg, R.color.yellow_bg_3, R.color.green_bg, R.color.green_bg_2};
    /**
     * Indexed directly by level 0 to 4, so it has one more entry than LEVEL_COLORS. Entry 0 is the
     * empty label for level 0.
     */
    private static final String[] LEVEL_TIPS = {"", "低", "中", "安全", "很安全"};

    private final View[] mBars = new View[LEVEL_COLORS.length];
    private TextView tvLevel;

    public PasswordLevelLayout(Context context) {
        this(context, null);
    }

    public PasswordLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int gap = DisplayUtil.dip2px(4);
        for (int i = 0; i < mBars.length; i++) {
            mBars[i] = new View(context);
            // Width 0 with weight 1 splits the width left after the label evenly among the
            // segments.
            LayoutParams params = new LayoutParams(0, DisplayUtil.dip2px(4), 1);
            params.rightMargin = gap;
            addView(mBars[i], params);
        }
        tvLevel = new TextView(context);
        tvLevel.setTextSize(12);
        tvLevel.setMinWidth(DisplayUtil.dip2px(40));
        tvLevel.setGravity(Gravity.CENTER);
        addView(tvLevel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setCurrentLevel(0);
    }

    /**
     * 设置强度等级：等级n时前n段为该等级的颜色，其余为灰色；0为全灰无文字
     */
    public void setCurrentLevel(int level) {
        // Clamps the level to 0..4 so both array lookups stay in range; for example 7 becomes 4
        // and -2 becomes 0.
        int current = Math.max(0, Math.min(level, mBars.length));
        int activeColor = current > 0 ? ContextCompat.getColor(getContext(), LEVEL_COLORS[current - 1]) : 0;
        int grayColor = ContextCompat.getColor(getContext(), R.color.gray_bg_2);
        for (int i = 0; i < mBars.length; i++) {
            // At level 2, segments 0 and 1 take the level-2 color and segments 2 and 3 stay gray.
            mBars[i].setBackgroundColor(i < current ? activeColor : grayColor);
        }
        tvLevel.setText(LEVEL_TIPS[current]);
        tvLevel.setTextColor(current > 0 ? activeColor : grayColor);
    }
}
