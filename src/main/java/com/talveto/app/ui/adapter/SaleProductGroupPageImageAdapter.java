/*
 * Pages through a fixed set of image strings, with one CENTER_CROP ImageView per string created in
 * the constructor. instantiateItem loads the string into that page's view with Glide and adds it
 * to the container. destroyItem removes the same view, and isViewFromObject matches by identity
 * because the view itself is the page key.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SaleProductGroupPageImageAdapter extends PagerAdapter {
    private ArrayList<ImageView> viewList;
    private Context mContext;
    private ArrayList<String> data;

    public SaleProductGroupPageImageAdapter(Context context, ArrayList<String> data){
        mContext=context;
        // The strings are copied, so later changes to the caller's list do not reach the pager.
        this.data = new ArrayList<>(data);
        viewList = new ArrayList<>();

        for (int i = 0;i<data.size();i++){
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            viewList.add(imageView);
        }
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Equals the number of image strings, since one view is made per string.
        return viewList.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = viewList.get(position);
        Glide.with(mContext).load(data.get(position)).into(imageView);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
