/*
 * Shows one purchase entry at a time as a single-line TextView and rotates entries every 3
 * seconds. The old row slides up and out while the next one slides in from below. configData
 * rebuilds all rows from a list and starts flipping only when there are two or more entries. Each
 * row's click passes its own bean to the listener set by setmListener. getItemText builds each
 * row's text, and slide builds both animations.
 */
package com.talveto.app.ui.widget.marqueeView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryListBean;

import java.util.List;

/**
 * 首页采购信息滚动条：每条采购一行（标题 + 地区），自下而上轮播，点击回调当前那条。
 * With one row it stays still; with none it is empty.
 */
public class CaigouMarqueeView extends ViewFlipper {

    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIMATION_DURATION = 500;

    /**
     * The listener is read at click time, not when rows are built, so setting it after configData
     * still works.
     */
    private Listener mListener;

    public CaigouMarqueeView(Context context) {
        this(context, null);
    }

    public CaigouMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    public void setmListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 设置采购列表并开始轮播，替换之前的内容
     */
    public void configData(List<InquiryListBean> list) {
        // Stopping and clearing first makes each call a full replacement; a null list leaves the
        // view empty and not flipping.
        stopFlipping();
        removeAllViews();
        if (list == null) {
            return;
        }
        // Declaring the bean final lets each row's click handler capture its own entry.
        for (final InquiryListBean bean : list) {
            TextView textView = new TextView(getContext());
            textView.setText(getItemText(bean));
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickItem(bean);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (list.size() > 1) {
            startFlipping();
        }
    }

    /**
     * 例如 "求购月季、红叶石楠 【江苏 苏州】"；标题为空时只有地区
     */
    private String getItemText(InquiryListBean bean) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getTitle())) {
            sb.append(bean.getTitle());
        }
        // Null or empty parts become "", so no "null" text appears. The inner trim drops the
        // separating space when only one part is present; for example province "江苏" alone gives
        // "【江苏】".
        String province = TextUtils.isEmpty(bean.getProvinceName()) ? "" : bean.getProvinceName();
        String city = TextUtils.isEmpty(bean.getCityName()) ? "" : bean.getCityName();
        String area = (province + " " + city).trim();
        if (!area.isEmpty()) {
            sb.append(" 【").append(area).append("】");
        }
        // The final trim removes the leading space left by " 【" when the title is empty.
        return sb.toString().trim();
    }

    /**
     * Vertical slide by a fraction of this view's own height, e.g. 1 to 0 moves in from below.
     */
    private Animation slide(float fromY, float toY) {
        // X stays at 0 and only the Y fraction moves. The out animation from 0 to -1 slides the
        // old row up by its own height.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    public interface Listener {
        void clickItem(InquiryListBean bean);
    }
}
