/*
 * Plays a single video full screen from a URL passed in the launching intent. show() packs the URL
 * and a cover-image value into extras, and onCreate reads them, builds the controller, binds
 * player and controller, then starts playback at once. The player is released through the player
 * manager singleton when the activity stops, and back presses go to that manager first.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * 视频播放页面
 */
public class VideoActivity extends BaseAppCompatActivity {

    /**
     * Intent extra keys shared by show() and initData(), so the two must stay in step.
     */
    public static final  String KEY_VIDEO_URL = "key_video_url";
    public static final  String KEY_VIDEO_IMG = "key_video_img";

    private String mVideoUrl;
    private String mVideoImage;

    private NiceVideoPlayer nvpVideo;
    private TxVideoPlayerController mController;

    private TextView tvExitVideo;

    public static void show(Activity activity, String videoUrl, String videoImg) {
        Intent intent = new Intent();
        intent.setClass(activity, VideoActivity.class);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        intent.putExtra(KEY_VIDEO_IMG, videoImg);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //SYSTEM_UI_FLAG_LAYOUT_STABLE 和 SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN 让内容延伸到状态栏下
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // initData must run before initView, because initView hands mVideoUrl and mController to
        // the player; start() comes last so the player already has a source and a controller.
        initData();
        initView();
        nvpVideo.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so the player is released whenever the activity leaves the
        // foreground, not only when it finishes.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the player manager reports that it handled the back press, the activity stays open;
        // otherwise normal back handling finishes it.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so AUDIO_SERVICE lookups are served by the application context
        // while every other service name takes the normal route; the audio service reached through
        // this activity is therefore the application-level one.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_exit_video:
                    onBackPressed();
                    break;
            }
        }
    };

    private TxVideoPlayerController.OnViewChangeListener mChange = new TxVideoPlayerController.OnViewChangeListener() {
        @Override
        public void onBottomViewChangeListener(boolean isShow) {
            // Keeps the exit label in step with the controller's bottom bar: visible while the bar
            // shows, removed from layout while it hides.
            tvExitVideo.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    };

    private void initData() {
        mVideoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        mVideoImage = getIntent().getStringExtra(KEY_VIDEO_IMG);
        mController = new TxVideoPlayerController(this);
        mController.setOnViewChangListener(mChange);
    }

    private void initView() {
        nvpVideo = findViewById(R.id.nvp_video);

        tvExitVideo = findViewById(R.id.tv_exit_video);

        nvpVideo.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        nvpVideo.setUp(mVideoUrl, null);
        nvpVideo.setController(mController);

        tvExitVideo.setOnClickListener(mClick);
    }

}
