/*
 * Lets the user edit the title of one case video and preview the video. The activity is started
 * for result with the video and its list position. Saving a non-empty title writes it into the
 * video and returns the video and position under the same keys with RESULT_OK, so the caller can
 * put the edited item back at that position. Play swaps the thumbnail for a NiceVideoPlayer and
 * exit swaps it back. The player is released on stop, on exit and before each new play.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseVideo;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.ToastMaster;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class CaseVideoDescriptionActivity extends BaseAppCompatActivity {

    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_POSITOIN = "KEY_POSITOIN";

    ImageView ivPicture;
    EditText etTitle;
    ImageView ivPlayVideo;
    NiceVideoPlayer nvpVideo;
    TextView tvExitVideo;

    private CaseVideo mCaseVideo;
    private int mPosition;

    /**
     * The position is not used here except to be returned unchanged with the result.
     */
    public static void show(Activity activity, CaseVideo o, int position, int requestCode) {
        Intent intent = new Intent(activity,CaseVideoDescriptionActivity.class);
        intent.putExtra(KEY_DATA,o);
        intent.putExtra(KEY_POSITOIN,position);

        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_video_description);
        initData();
        initView();
    }

    private void initData(){
        // initView reads mCaseVideo directly, so the KEY_DATA extra has to be present. A missing
        // position defaults to 0.
        mCaseVideo = (CaseVideo) getIntent().getSerializableExtra(KEY_DATA);
        mPosition = getIntent().getIntExtra(KEY_POSITOIN,0);
    }

    private void initView(){
        initToolbar();

        ivPicture = findViewById(R.id.iv_picture);
        etTitle = findViewById(R.id.et_titile);
        ivPlayVideo = findViewById(R.id.iv_play_video);
        ivPlayVideo.setOnClickListener(mClick);
        nvpVideo = findViewById(R.id.nvp_video);
        tvExitVideo = findViewById(R.id.tv_exit_video);
        tvExitVideo.setOnClickListener(mClick);


        // An empty image or title leaves the thumbnail or the text field as the layout defines it.
        if(!TextUtils.isEmpty(mCaseVideo.getVideoImg()))
            ImageLoaderFactory.getLoader().loadImage(this, ivPicture, mCaseVideo.getVideoImg(), R.drawable.placeholder, R.drawable.default_error);


        if(!TextUtils.isEmpty(mCaseVideo.getVideoTitle()))
            etTitle.setText(mCaseVideo.getVideoTitle());

        findViewById(R.id.tv_save).setOnClickListener(mClick);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private void doSave(){
        String titile = etTitle.getText().toString();

        // An empty title only shows a toast. The screen stays open and no result is set.
        if(TextUtils.isEmpty(titile)){
            ToastMaster.toast("图片标题不能为空");
        }else{

            mCaseVideo.setVideoTitle(titile);

            Intent intent = new Intent();
            intent.putExtra(KEY_DATA,mCaseVideo);
            intent.putExtra(KEY_POSITOIN,mPosition);

            // If the player manager consumes this back press, the activity stays open with the
            // result already set, and a later back finishes with it.
            setResult(RESULT_OK,intent);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // A true return means the player consumed the press, so the activity does not close.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here stops playback once the screen is no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    doSave();
                    break;
                case R.id.tv_exit_video:
                    // Restores the thumbnail and play button and frees the player, returning the
                    // screen to its state before play.
                    nvpVideo.setVisibility(View.GONE);
                    ivPlayVideo.setVisibility(View.VISIBLE);
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    tvExitVideo.setVisibility(View.GONE);
                    break;
                case R.id.iv_play_video:
                    nvpVideo.setVisibility(View.VISIBLE);
                    ivPlayVideo.setVisibility(View.GONE);
                    // Frees any earlier player before a new controller is attached, so only one
                    // playback is active.
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();

                    TxVideoPlayerController controller = new TxVideoPlayerController(CaseVideoDescriptionActivity.this);
                    nvpVideo.setController(controller);
                    // The exit label is shown only while the controller's bottom bar is open.
                    controller.setOnViewChangListener(new TxVideoPlayerController.OnViewChangeListener() {
                        @Override
                        public void onBottomViewChangeListener(boolean isOpen) {
                            if(isOpen)
                                tvExitVideo.setVisibility(View.VISIBLE);
                            else
                                tvExitVideo.setVisibility(View.GONE);
                        }
                    });

                    nvpVideo.setPlayerType(222);
                    nvpVideo.setUp(mCaseVideo.getVideoUrl(), null);
                    nvpVideo.start();

                    break;
            }
        }
    };
}
