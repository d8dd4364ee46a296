/*
 * Shows one product's pictures in a grid, followed by an add tile while there is room under the
 * picture limit. The parent product holder owns the backing list, refills it, and sets the parent
 * position before calling notifyDataSetChanged. Taps on the add tile and on a picture's delete
 * icon are forwarded to the listener with the product position and the cell index.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryProductImageBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

/**
 * @Description: 报价列表 —— 图片列表
 */
public class InquiryReplyProductImageListAdapter extends RecyclerView.Adapter<InquiryReplyProductImageListAdapter.InquiryReplyProductImageListViewHolder> {
    private Context mContext;

    private List<InquiryProductImageBean> mList;

    private int mPictureMaxSize = 3;

    /**
     * The index of the owning product in the outer list. It is reset on each parent bind and sent
     * with every click.
     */
    private int parentPosition;

    private OnListClickListener mListClick;

    public InquiryReplyProductImageListAdapter(Context context, List<InquiryProductImageBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setParentPosition(int position) {
        this.parentPosition = position;
    }

    public void setPictureMaxSize(int size) {
        this.mPictureMaxSize = size;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @NonNull
    @Override
    public InquiryReplyProductImageListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InquiryReplyProductImageListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_reply_product_image_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InquiryReplyProductImageListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // For example, with a limit of 3: two images give 3 cells (two images plus the add tile),
        // three images give 3 cells with no add tile, and five images still give 3 cells showing
        // only the first three.
        return mList.size() < mPictureMaxSize ?
                mList.size() + 1 : mPictureMaxSize;
    }

    public class InquiryReplyProductImageListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;

        private ImageView ivDelete;

        public InquiryReplyProductImageListViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }

        public void bindView(int position) {
            // Cells below the list size show an image. The one cell past the end, which exists
            // only while under the limit, is the add tile.
            if (position < mList.size()) {
                String images = mList.get(position).getImages();
                ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivImage, images, R.drawable.placeholder, R.drawable.default_error);
                ivImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_white_stroke_gray2));
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setTag(position);
                ivDelete.setOnClickListener(mClick);
                // Clears any add-tile listener left from an earlier bind, so tapping an image does
                // nothing.
                ivImage.setOnClickListener(null);
            } else {
                // Clears the image so a recycled image cell does not keep its old picture behind
                // the plus background.
                ivImage.setImageResource(0);
                ivImage.setBackground(ContextCompat.getDrawable(mContext, R.drawable.btn_plus));
                ivDelete.setVisibility(View.GONE);
                ivImage.setTag(position);
                ivImage.setOnClickListener(mClick);
            }
        }

        private View.OnClickListener mClick = new View.OnClickListener() {
            public void onClick(View view) {
                // The tag holds the cell index. Code 1 comes from the add tile and code 2 from a
                // delete icon, each with parentPosition identifying the product.
                int position = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.iv_image: {
                        mListClick.onTagClick(1, parentPosition, position);
                    }
                    break;
                    case R.id.iv_delete: {
                        mListClick.onTagClick(2, parentPosition, position);
                    }
                    break;
                }
            }
        };
    }
}
