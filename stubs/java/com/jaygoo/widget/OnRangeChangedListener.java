// Stand-in for RangeSeekBar (com.jaygoo.widget.OnRangeChangedListener), not served here: told when
// the stand-in RangeSeekBar's values move and when a thumb is picked up or let go.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
