package com.talveto.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talveto.app.utils.DisplayUtil;

/**
 * 与文字垂直居中的图片，例如文字后的红点
 */
public class CenterImageSpan extends ImageSpan {

    /**
     * 使用图片自身大小
     */
    public CenterImageSpan(Context context, @DrawableRes int resourceId) {
        super(loadDrawable(context, resourceId, -1));
    }

    /**
     * @param sizeDp 图片宽高（dp），用于没有自身大小的形状，例如 10 画出直径10dp的圆点
     */
    public CenterImageSpan(Context context, @DrawableRes int resourceId, int sizeDp) {
        super(loadDrawable(context, resourceId, sizeDp));
    }

    /**
     * The drawable is loaded once and handed to ImageSpan, which otherwise reloads it from the
     * resource on every getDrawable() and would lose the bounds set here. A negative size keeps
     * the drawable's own size.
     */
    private static Drawable loadDrawable(Context context, @DrawableRes int resourceId, int sizeDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        if (sizeDp < 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            int size = DisplayUtil.dip2px(sizeDp);
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            // Keep the text's own line height, and grow it evenly above and below only if the
            // image is taller.
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int textHeight = textMetrics.descent - textMetrics.ascent;
            int extra = Math.max(0, height - textHeight) / 2;
            fm.ascent = textMetrics.ascent - extra;
            fm.descent = textMetrics.descent + extra;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().width();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text is half-way between ascent and descent around the baseline y.
        int textCenter = y + (fm.ascent + fm.descent) / 2;
        int transY = textCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
