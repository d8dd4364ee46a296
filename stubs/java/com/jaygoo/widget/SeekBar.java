// Stand-in for RangeSeekBar (com.jaygoo.widget.SeekBar), not served here: one thumb of the stand-in
// RangeSeekBar, with the format of its indicator and the indicator text that overrides it.
package com.jaygoo.widget;

import java.text.DecimalFormat;

public class SeekBar {
    private final RangeSeekBar mRangeSeekBar;
    private DecimalFormat mIndicatorTextDecimalFormat = new DecimalFormat("0");
    private String mIndicatorText;
    float value;

    SeekBar(RangeSeekBar rangeSeekBar) {
        mRangeSeekBar = rangeSeekBar;
    }

    /** Shown above the thumb instead of the formatted value from now on. */
    public void setIndicatorText(String text) {
        mIndicatorText = text;
        mRangeSeekBar.invalidate();
    }

    public DecimalFormat getIndicatorTextDecimalFormat() {
        return mIndicatorTextDecimalFormat;
    }

    void setIndicatorTextDecimalFormat(String pattern) {
        mIndicatorTextDecimalFormat = new DecimalFormat(pattern);
    }

    String indicatorText() {
        return mIndicatorText != null ? mIndicatorText : mIndicatorTextDecimalFormat.format(value);
    }
}
