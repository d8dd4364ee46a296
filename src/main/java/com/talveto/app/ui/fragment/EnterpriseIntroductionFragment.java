/*
 * Shows the enterprise introduction: a paged image header whose first page can be a video cover
 * with a play button, a page indicator, and an HTML description. setEnterpriseIntroduction reads
 * the host EnterpriseDetailActivity's contact info and rebuilds mImageList, with the video cover
 * first and the enterprise images after it. It then picks one of four header layouts, depending on
 * whether there is a video and whether there are images. mVideoUrl and mVideoImage are shared by
 * that setup, the page listener and the play click handler; empty strings there mean there is no
 * video.
 */
package com.talveto.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.VideoActivity;
import com.talveto.app.ui.adapter.ProductImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class EnterpriseIntroductionFragment extends BaseFragment {
    private View mRootView;
    //样式4个：没有视频&没有轮播图、 没有视频&有轮播图、
    // 只有视频&没有轮播图、 有视频&有轮播图
    private ConstraintLayout clEnterpriseInfo;
    private ViewPager vpProductImage;
    private TextView tvIndicate;
    private ImageView ivPlayVideo;
    private HtmlTextView htvIntroduction;

    /**
     * Pager items; when there is a video, index 0 is its cover image.
     */
    private ArrayList<String> mImageList;
    private ProductImageAdapter mAdapter;
    /**
     * Set to an empty string when there is no video, which both the page listener and the play
     * click check for.
     */
    private String mVideoUrl;
    private String mVideoImage;

    public void EnterpriseIntroductionFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once; later calls reuse the same tree and the same ViewPager.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_enterprise_introduction, container, false);
        }

        initData();
        initView();
        setEnterpriseIntroduction();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView adds mPageChange to the same reused ViewPager each time the view is created, so
        // removing it here keeps it from being registered twice.
        vpProductImage.removeOnPageChangeListener(mPageChange);
    }

    private void initData() {
        mImageList = new ArrayList<>();
        // Taps on header images do nothing.
        mAdapter = new ProductImageAdapter(mImageList, new ProductImageAdapter.OnImageClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
    }

    private void initView() {
        clEnterpriseInfo = mRootView.findViewById(R.id.cl_enterprise_info);
        vpProductImage = mRootView.findViewById(R.id.vp_product_image);
        tvIndicate = mRootView.findViewById(R.id.tv_indicate);
        ivPlayVideo = mRootView.findViewById(R.id.iv_play_video);
        htvIntroduction = mRootView.findViewById(R.id.htv_introduction);

        // Keeps up to three pages on each side of the current one built.
        vpProductImage.setOffscreenPageLimit(3);
        vpProductImage.setAdapter(mAdapter);
        vpProductImage.addOnPageChangeListener(mPageChange);
        ivPlayVideo.setOnClickListener(mClick);
    }

    public void setEnterpriseIntroduction() {
        //设置企业图片或视频
        EnterpriseDetailBean.ResultEntity.InfoEntity mContactInfo = ((EnterpriseDetailActivity) mActivity).mContactInfo;
        // When contact info is null, every view keeps its current state.
        if (mContactInfo != null) {
            String video = mContactInfo.getVideoUrl();
            String videoImg = mContactInfo.getVideoImg();
            List<String> enterpriseImage = mContactInfo.getEnterpriseImage();
            String descript = mContactInfo.getDescript();
            mImageList.clear();
            //1. 先检测是否有视频
            if (TextUtils.isEmpty(video) || TextUtils.isEmpty(videoImg)) {
                mVideoUrl = "";
                mVideoImage = "";
                clEnterpriseInfo.setVisibility(View.GONE);
                vpProductImage.setVisibility(View.GONE);
                tvIndicate.setVisibility(View.GONE);
                ivPlayVideo.setVisibility(View.GONE);
            } else {
                mVideoUrl = video;
                mVideoImage = videoImg;
                //将视频图片置为第一张
                mImageList.add(videoImg);
                clEnterpriseInfo.setVisibility(View.VISIBLE);
                vpProductImage.setVisibility(View.VISIBLE);
                tvIndicate.setVisibility(View.VISIBLE);
                ivPlayVideo.setVisibility(View.VISIBLE);
            }
            //2. 判断是否有轮播图：有轮播图就把轮播图添加到mImageList里
            if (enterpriseImage == null || enterpriseImage.isEmpty()) {
                //没有轮播图，只要有视频
                if (mImageList.isEmpty()) {
                    //视频和轮播图都没有，整个头都的隐藏
                    clEnterpriseInfo.setVisibility(View.GONE);
                    vpProductImage.setVisibility(View.GONE);
                    tvIndicate.setVisibility(View.GONE);
                }
            } else {
                //有轮播图
                mImageList.addAll(enterpriseImage);
                // The count includes the video cover: a video plus 3 images gives "1/4".
                tvIndicate.setText("1/" + mImageList.size());
                clEnterpriseInfo.setVisibility(View.VISIBLE);
                vpProductImage.setVisibility(View.VISIBLE);
                tvIndicate.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
            // Jumps to page 0 without animation so the indicator and play button match the first
            // page.
            vpProductImage.setCurrentItem(0, false);
            //设置企业介绍
            if (TextUtils.isEmpty(descript) || "null".equals(descript)) {
                descript = "";
            }
            htvIntroduction.setHtml(descript);
        }
    }

    /**
     * 图片轮播切换事件监听
     */
    private ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The play button shows only while page 0 is the left page and a video exists.
            // ViewPager passes the left page while dragging, so a drag from 0 toward 1 keeps the
            // button until page 1 settles.
            ivPlayVideo.setVisibility(TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mVideoImage) ||
                    position != 0 ? View.GONE : View.VISIBLE);
            // For example, position 2 of 5 items shows "3/5".
            tvIndicate.setText(String.format("%d/%d", position + 1, mImageList.size()));
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_play_video:
                    //播放视频
                    if (!TextUtils.isEmpty(mVideoUrl) && !TextUtils.isEmpty(mVideoImage)) {
                        VideoActivity.show(mActivity, mVideoUrl, mVideoImage);
                    }
                    break;
            }
        }
    };

}
