// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter), not
// served here: a plain centred text row below the content that SmartRefreshLayout shows while loading
// more and once there is no more data.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text only, with no arrow or spinner as in the library.
 */
public class ClassicsFooter extends TextView {

    public static final String PULL = "上拉加载更多";
    public static final String RELEASE = "释放立即加载";
    public static final String LOADING = "正在加载...";
    public static final String NO_MORE = "没有更多数据了";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setText(PULL);
    }
}
