// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.NiceVideoPlayerManager), not served here:
// keeps the one stand-in NiceVideoPlayer that is playing, so starting another or leaving a screen
// can stop it.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    /** Releases the player that was playing before, if it is another one. */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /** Pauses the current player; it goes on with restart(). */
    public void suspendNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    /** The stand-in has no full-screen or small-window mode to leave, so back is never taken. */
    public boolean onBackPressd() {
        return false;
    }
}
