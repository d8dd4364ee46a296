// Stand-in for RangeSeekBar (com.jaygoo.widget.RangeSeekBar), not served here: a plain slider over
// [min, max] with two thumbs (range), or one after setValue(float) (single), each showing its value
// above it; dragging moves the nearer thumb and reports through OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The stub draws plain lines and circles in fixed colours and sizes, with no steps or tick marks.
 * It ignores the XML attributes, such as rsb_min, rsb_max and rsb_mode, that the library reads to
 * set up the bar.
 */
public class RangeSeekBar extends View {
    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int ACTIVE_COLOR = 0xFF4BD962;

    private final SeekBar mLeftSeekBar = new SeekBar(this);
    private final SeekBar mRightSeekBar = new SeekBar(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackHeight;
    private float mMin = 0;
    private float mMax = 100;
    private float mMinInterval = 0;
    /** Only the left thumb is shown and moved. */
    private boolean mSingle;
    private SeekBar mTouching;
    private OnRangeChangedListener mListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = dp(11);
        mTrackHeight = dp(3);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRightSeekBar.value = mMax;
    }

    public void setRange(float min, float max, float minInterval) {
        mMin = min;
        mMax = max;
        mMinInterval = minInterval;
        mLeftSeekBar.value = clamp(mLeftSeekBar.value, min, max);
        mRightSeekBar.value = clamp(mRightSeekBar.value, min, max);
        invalidate();
    }

    /** Single mode: one thumb at value. */
    public void setValue(float value) {
        // Calling setValue(float) switches the stub to single mode, and setValue(float, float)
        // switches it back to range mode. In the library, single or range mode comes from the
        // view's mode setting, not from which setValue is called.
        mSingle = true;
        setValues(value, mMax, false);
    }

    /** Range mode: thumbs at leftValue and rightValue. */
    public void setValue(float leftValue, float rightValue) {
        mSingle = false;
        setValues(leftValue, rightValue, false);
    }

    /** Sets the format of both thumbs' indicator text (a DecimalFormat pattern). */
    public void setIndicatorTextDecimalFormat(String pattern) {
        mLeftSeekBar.setIndicatorTextDecimalFormat(pattern);
        mRightSeekBar.setIndicatorTextDecimalFormat(pattern);
        invalidate();
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return mRightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    private void setValues(float left, float right, boolean fromUser) {
        left = clamp(left, mMin, mMax);
        right = clamp(right, mMin, mMax);
        if (!mSingle && right - left < mMinInterval) {
            if (mTouching == mRightSeekBar) {
                right = Math.min(mMax, left + mMinInterval);
            } else {
                left = Math.max(mMin, right - mMinInterval);
            }
        }
        mLeftSeekBar.value = left;
        mRightSeekBar.value = right;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, left, right, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + dp(6) + mThumbRadius * 2)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() - getPaddingBottom() - mThumbRadius;
        float left = xOf(mLeftSeekBar.value);
        float right = xOf(mRightSeekBar.value);
        mPaint.setStrokeWidth(mTrackHeight);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, mPaint);
        mPaint.setColor(ACTIVE_COLOR);
        canvas.drawLine(mSingle ? trackStart() : left, centerY, mSingle ? left : right, centerY, mPaint);
        drawThumb(canvas, mLeftSeekBar, left, centerY);
        if (!mSingle) {
            drawThumb(canvas, mRightSeekBar, right, centerY);
        }
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float x, float centerY) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(TRACK_COLOR);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawText(seekBar.indicatorText(), x, centerY - mThumbRadius - dp(6), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mTouching = mSingle || Math.abs(value - mLeftSeekBar.value) <= Math.abs(value - mRightSeekBar.value)
                        ? mLeftSeekBar : mRightSeekBar;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouching == mLeftSeekBar);
                }
                moveTo(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouching != null) {
                    moveTo(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouching != null) {
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this, mTouching == mLeftSeekBar);
                    }
                    mTouching = null;
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float value) {
        if (mTouching == mLeftSeekBar) {
            setValues(mSingle ? value : Math.min(value, mRightSeekBar.value), mRightSeekBar.value, true);
        } else {
            setValues(mLeftSeekBar.value, Math.max(value, mLeftSeekBar.value), true);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOf(float value) {
        float fraction = mMax > mMin ? (value - mMin) / (mMax - mMin) : 0;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    private float valueOf(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width > 0 ? (x - trackStart()) / width : 0;
        return clamp(mMin + fraction * (mMax - mMin), mMin, mMax);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
