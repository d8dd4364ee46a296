/*
 * Pages through a list of image URLs, creating one full-size ImageView per page and sending taps
 * to OnImageClickListener with the page index. The ImageView itself serves as the page's key
 * object. Because getItemPosition returns POSITION_NONE, every page is rebuilt when
 * notifyDataSetChanged is called.
 */
package com.talveto.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talveto.app.R;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class ProductImageAdapter extends PagerAdapter {

    private List<String> mList;
    /**
     * instantiateItem calls this without a null check, so it must be non-null.
     */
    private OnImageClickListener mImageClick;

    public ProductImageAdapter(List<String> list, OnImageClickListener imageClick) {
        this.mList = list;
        this.mImageClick = imageClick;
    }

    public interface OnImageClickListener {
        void onClick(int position);
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the page is created, and rebuilding pages on each
                // data change keeps it current.
                mImageClick.onClick(position);
            }
        });
        ImageLoaderFactory.getLoader().loadImageFitCenter(container.getContext(), imageView, mList.get(position), R.drawable.placeholder, R.drawable.default_error);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE forces the pager to destroy and recreate every page on each data
        // change, so reordered or replaced URLs are shown.
        return PagerAdapter.POSITION_NONE;
    }

}
