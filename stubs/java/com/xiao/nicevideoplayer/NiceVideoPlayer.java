// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayer), not served here: no
// player is rebuilt; it keeps the URL it is set up with and plays it with Android's VideoView
// (MediaPlayer) under its TxVideoPlayerController.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    /** The player type the code asks for: Android's MediaPlayer, the only one the stand-in has. */
    public static final int TYPE_NATIVE = 222;

    private String mUrl;
    private Map<String, String> mHeaders;
    private TxVideoPlayerController mController;
    private VideoView mVideoView;
    private boolean mCompleted;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every type plays with MediaPlayer here. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts playing the URL from the beginning; does nothing if it was already started. */
    public void start() {
        if (mVideoView != null) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mVideoView = new VideoView(getContext());
        addView(mVideoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnCompletionListener(mp -> {
            mCompleted = true;
            if (mController != null) {
                mController.onPlayStateChanged(false);
            }
        });
        mVideoView.setVideoURI(Uri.parse(mUrl), mHeaders);
        play();
    }

    /** Goes on after a pause, or plays again after the end. */
    public void restart() {
        if (mVideoView == null) {
            start();
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        play();
    }

    public void seekTo(long position) {
        if (mVideoView != null) {
            mVideoView.seekTo((int) position);
        }
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    void pause() {
        if (isPlaying()) {
            mVideoView.pause();
            if (mController != null) {
                mController.onPlayStateChanged(false);
            }
        }
    }

    /** Stops and drops the playback; start() begins again from the cover. */
    void release() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            removeView(mVideoView);
            mVideoView = null;
        }
        mCompleted = false;
        if (mController != null) {
            mController.reset();
        }
    }

    private void play() {
        mCompleted = false;
        mVideoView.start();
        if (mController != null) {
            mController.onPlayStateChanged(true);
        }
    }
}
