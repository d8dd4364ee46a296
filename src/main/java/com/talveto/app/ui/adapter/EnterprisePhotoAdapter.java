/*
 * Shows enterprise photos in a RecyclerView; each row loads its image URL through
 * ImageLoaderFactory with placeholder and error drawables, and shows a caption when there is one.
 * One shared listener sends a tap on the delete icon to onTagClick and a tap anywhere else on the
 * row to onItemClick, each with the row position. The list is kept by reference, not copied.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.EnterpriseImgBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

/**
 * 企业资料照片适配器
 *
 */
public class EnterprisePhotoAdapter extends RecyclerView.Adapter<EnterprisePhotoAdapter.EnterprisePhotoViewHolder> {


    private Context mContext;
    private List<EnterpriseImgBean> mList;
    private OnListClickListener mListClick;


    public void setOnListClickListener(OnListClickListener listener) {
        mListClick = listener;
    }

    public EnterprisePhotoAdapter(Context context, List<EnterpriseImgBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public EnterprisePhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EnterprisePhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_add_picture_list, parent, false));
    }

    @Override
    public void onBindViewHolder(EnterprisePhotoViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class EnterprisePhotoViewHolder extends RecyclerView.ViewHolder {


        private View mView;
        private ImageView ivPicture, ivDelete;
        private TextView tvTitle;

        public EnterprisePhotoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ivPicture = (ImageView) mView.findViewById(R.id.iv_picture);
            ivDelete = (ImageView) mView.findViewById(R.id.iv_delete);
            tvTitle = (TextView) mView.findViewById(R.id.tv_title);

        }

        public void bindView(int position) {
            EnterpriseImgBean bean = mList.get(position);

            String url = bean.getImage();
            String desrcipt = bean.getDescript();
            ImageLoaderFactory
                    .getLoader()
                    .loadImage(mContext, ivPicture, url,
                            R.drawable.placeholder, R.drawable.default_error);
            // A light grey background fills the area behind the picture while the image loads, or
            // where the image does not cover it.
            ivPicture.setBackgroundColor(0xfff5f5f5);
            // An empty or null caption is hidden with INVISIBLE rather than GONE, so the caption
            // keeps its space.
            if (TextUtils.isEmpty(desrcipt)) {
                tvTitle.setVisibility(View.INVISIBLE);
            } else {
                tvTitle.setText(desrcipt);
                tvTitle.setVisibility(View.VISIBLE);
            }
            // The same position goes on both the row and the delete icon, so mClick can read it
            // whichever of the two was tapped.
            mView.setTag(position);
            ivDelete.setTag(position);
            mView.setOnClickListener(mClick);
            ivDelete.setOnClickListener(mClick);
        }
    }

    /**
     * Tells the delete icon apart from the row by view id. A delete tap calls onTagClick with 0 as
     * its first argument. mListClick is used without a null check, so it must be set before any
     * tap.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag();
            if (R.id.iv_delete == v.getId()) {
                mListClick.onTagClick(0, pos);
            } else {
                mListClick.onItemClick(pos);
            }

        }
    };
}
