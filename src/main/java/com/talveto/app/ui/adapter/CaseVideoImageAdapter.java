/*
 * Shows the case's videos and pictures in rows built in code: a frame holding the video player,
 * the picture and a play icon, with a title below. bindView resets each row to its picture or
 * video cover, loading imgUrl in both cases. A cover tap calls play, which hides the cover,
 * releases whatever player NiceVideoPlayerManager holds as current, and starts this row's player.
 * The manager is the shared state that tells the rows which player is running.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.DisplayUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;

/**
 * 项目案例详情的视频和图片列表，每项下方显示标题。
 * 点击图片回调 onTagClick(0, position)；点击视频封面即在本行播放，并回调 onTagClick(1, position)。
 * Positions are adapter positions, with the videos first. Only one video plays at a time: starting
 * one releases the player that was playing, and rebinding a row resets it to its cover.
 */
public class CaseVideoImageAdapter extends RecyclerView.Adapter<CaseVideoImageAdapter.CaseImageHolder> {

    private Context mContext;
    /**
     * The caller's list is kept as passed, so the caller must notify after changing it.
     */
    private ArrayList<ItemBean> mList;
    private OnListClickListener mListClick;

    public CaseVideoImageAdapter(Context context, ArrayList<ItemBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnListClickListener listClick) {
        mListClick = listClick;
    }

    @NonNull
    @Override
    public CaseImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is built in code: the picture or video area, then the title.
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // dip2px turns dp into pixels; this gives a 10dp gap under each row.
        row.setPadding(0, 0, 0, DisplayUtil.dip2px(10));
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout media = new FrameLayout(mContext);
        row.addView(media, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The player has a fixed 200dp height, the same as a video cover in bindView, so cover and
        // player fill the same area.
        NiceVideoPlayer player = new NiceVideoPlayer(mContext);
        media.addView(player, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(200)));

        // Added after the player, so the picture draws on top of it inside the FrameLayout.
        ImageView ivImage = new ImageView(mContext);
        ivImage.setAdjustViewBounds(true);
        media.addView(ivImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView ivPlay = new ImageView(mContext);
        ivPlay.setImageResource(android.R.drawable.ic_media_play);
        int playSize = DisplayUtil.dip2px(48);
        // The play icon is centred over the cover and shown only for videos.
        media.addView(ivPlay, new FrameLayout.LayoutParams(playSize, playSize, Gravity.CENTER));

        TextView tvTitle = new TextView(mContext);
        tvTitle.setTextSize(14);
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        tvTitle.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(5), DisplayUtil.dip2px(15), 0);
        row.addView(tvTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The views go straight to the holder, so binding needs no findViewById lookups.
        return new CaseImageHolder(row, player, ivImage, ivPlay, tvTitle);
    }

    @Override
    public void onBindViewHolder(@NonNull CaseImageHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 一项：图片地址、视频地址（为 null 时是图片）和标题
     */
    public static class ItemBean {
        private String imgUrl;
        private String videoUrl;
        private String title;

        public ItemBean(String imgUrl, String videoUrl, String title) {
            this.imgUrl = imgUrl;
            this.videoUrl = videoUrl;
            this.title = title;
        }
    }

    public class CaseImageHolder extends RecyclerView.ViewHolder {

        /**
         * Public, unlike the other views, so code outside the holder can reach the player.
         */
        public NiceVideoPlayer niceVideoPlayer;
        private ImageView ivImage;
        private ImageView ivPlay;
        private TextView tvTitle;

        private CaseImageHolder(@NonNull View itemView, NiceVideoPlayer player, ImageView ivImage,
                                ImageView ivPlay, TextView tvTitle) {
            super(itemView);
            this.niceVideoPlayer = player;
            this.ivImage = ivImage;
            this.ivPlay = ivPlay;
            this.tvTitle = tvTitle;
            // The listener is set once per holder. The position is read at tap time because
            // holders are reused for other rows.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION occurs while a row is being removed or before the layout catches
                    // up with an adapter change.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ItemBean item = mList.get(position);
                    // Only a null videoUrl means a picture; any other value, even an empty string,
                    // is played as a video.
                    if (item.videoUrl == null) {
                        if (mListClick != null) {
                            mListClick.onTagClick(0, position);
                        }
                    } else {
                        play(item.videoUrl);
                        if (mListClick != null) {
                            mListClick.onTagClick(1, position);
                        }
                    }
                }
            });
        }

        private void bindView(int position) {
            ItemBean item = mList.get(position);
            // A rebound row shows its cover again, so a player still running in it is released.
            if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
            niceVideoPlayer.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);

            // The same LayoutParams object is edited and then set again, so the view lays itself
            // out anew.
            ViewGroup.LayoutParams params = ivImage.getLayoutParams();
            if (item.videoUrl == null) {
                // Pictures keep their own aspect ratio at full width.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivPlay.setVisibility(View.GONE);
            } else {
                // A video cover fills the player's area.
                params.height = DisplayUtil.dip2px(200);
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivPlay.setVisibility(View.VISIBLE);
            }
            ivImage.setLayoutParams(params);
            // The cover image is loaded for videos too. The placeholder shows while loading and
            // the error drawable shows if loading fails.
            ImageLoaderFactory.getLoader().loadImage(mContext, ivImage, item.imgUrl,
                    R.drawable.placeholder, R.drawable.default_error);

            tvTitle.setText(item.title);
            // A null or empty title hides the view, so its padding leaves no gap.
            tvTitle.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        }

        private void play(String videoUrl) {
            ivImage.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            niceVideoPlayer.setVisibility(View.VISIBLE);
            // Releases the current player, which may belong to another row, before this one is set
            // up.
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            niceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
            // Each play gets a new controller.
            niceVideoPlayer.setController(new TxVideoPlayerController(mContext));
            niceVideoPlayer.setUp(videoUrl, null);
            niceVideoPlayer.start();
        }
    }
}
