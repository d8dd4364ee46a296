// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.TxVideoPlayerController, the app's modified
// copy with OnViewChangeListener), not served here: a plain overlay on the stand-in NiceVideoPlayer
// with a bottom bar (play/pause) that a tap shows or hides, reported through OnViewChangeListener.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout {
    private final TextView mPlayPause;
    private NiceVideoPlayer mPlayer;
    private OnViewChangeListener mOnViewChangeListener;
    private boolean mBottomShown;

    public interface OnViewChangeListener {
        void onBottomViewChangeListener(boolean isShow);
    }

    public TxVideoPlayerController(Context context) {
        this(context, null);
    }

    public TxVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(12);
        mPlayPause = new TextView(context);
        mPlayPause.setTextColor(Color.WHITE);
        mPlayPause.setBackgroundColor(0x88000000);
        mPlayPause.setPadding(padding, padding, padding, padding);
        mPlayPause.setVisibility(GONE);
        mPlayPause.setOnClickListener(v -> {
            if (mPlayer == null) {
                return;
            }
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.restart();
            }
        });
        addView(mPlayPause, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setOnClickListener(v -> showBottom(!mBottomShown));
    }

    public void setOnViewChangListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        mPlayer = player;
    }

    void onPlayStateChanged(boolean playing) {
        mPlayPause.setText(playing ? "暂停" : "播放");
        showBottom(true);
    }

    /** As before the first start. */
    void reset() {
        showBottom(false);
    }

    private void showBottom(boolean show) {
        if (show == mBottomShown) {
            return;
        }
        mBottomShown = show;
        mPlayPause.setVisibility(show ? VISIBLE : GONE);
        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onBottomViewChangeListener(show);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
