/*
 * Pages through a list of image sources, one zoomable PhotoView per page. Each page is wired to
 * the click listener given to the constructor.
 */
package com.talveto.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talveto.app.R;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class BigImageViewPagerAdapter extends PagerAdapter {

    private List<String> mList;
    private View.OnClickListener mClick;

    public BigImageViewPagerAdapter(List<String> list, View.OnClickListener onClickListener) {
        mList = list;
        mClick = onClickListener;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is built for every page. The view itself is returned as the page key, which
        // is why isViewFromObject compares by identity and destroyItem casts the key back to a
        // View.
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnClickListener(mClick);
        // The same placeholder drawable is shown while loading and on failure.
        ImageLoaderFactory.getLoader().loadImageFitCenter(container.getContext(), photoView, mList.get(position),
                R.drawable.placeholder, R.drawable.placeholder);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
