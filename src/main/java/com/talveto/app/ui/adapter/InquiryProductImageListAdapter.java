/*
 * Shows a grid of product images from a list of URL strings, loading each one fit-centred with
 * placeholder and error drawables through the shared image loader. The owning row sets
 * parentPosition and the video flag before notifying. A tap on an image reports 0, that parent row
 * and the image index to the OnListClickListener. The string list is held by reference, so the
 * owner can refill it and then call notifyDataSetChanged.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class InquiryProductImageListAdapter extends RecyclerView.Adapter<InquiryProductImageListAdapter.InquiryProductImageListViewHolder> {

    private Context mContext;
    private List<String> mList;
    /**
     * Index of the outer list row that owns this image grid, echoed back in click callbacks so the
     * listener knows which product was tapped.
     */
    private int parentPosition = 0;
    /**
     * When true, the first image gets the play icon, marking it as the video cover.
     */
    private boolean isHaveVideo = false;

    public InquiryProductImageListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.isHaveVideo = haveVideo;
    }

    private OnListClickListener mListClick;

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public InquiryProductImageListAdapter.InquiryProductImageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        InquiryProductImageListAdapter.InquiryProductImageListViewHolder viewHolder = new InquiryProductImageListAdapter.InquiryProductImageListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_product_image_list, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull InquiryProductImageListAdapter.InquiryProductImageListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class InquiryProductImageListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private ImageView ivPlayVideo;

        public InquiryProductImageListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivPlayVideo = itemView.findViewById(R.id.iv_play_video);
        }

        public void bindView(int position) {
            String image = mList.get(position);
            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivImage, image, R.drawable.placeholder, R.drawable.default_error);
            // Only index 0 can show the play overlay; every other cell hides it, so recycled cells
            // do not keep an overlay from an earlier bind.
            ivPlayVideo.setVisibility(isHaveVideo && position == 0 ? View.VISIBLE : View.GONE);
            // The index is stored on the view so the one listener instance can tell which image
            // was tapped.
            ivImage.setTag(position);
            ivImage.setOnClickListener(mClick);
        }

        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Reads mListClick at tap time, so it must be set before any image is tapped;
                // parentPosition is also read then, so it reflects the latest setParentPosition
                // call.
                mListClick.onTagClick(0, parentPosition, tag);
            }
        };
    }
}
