/*
 * Implements ILoader by building a new Glide request on each call from the context, the url and
 * the target view. The overloads differ only in the RequestOptions they apply: none, placeholder
 * and error drawables, a fitCenter or centerCrop transform, or a transform plus both drawables.
 */
package com.talveto.app.ui.widget.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 基于 Glide 的图片加载
 */
public class GlideLoader implements ILoader {

    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        // The placeholder shows while the image loads, and the error drawable replaces it if the
        // load fails.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    @Override
    public void loadImageFitCenter(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().fitCenter().placeholder(placeholder).error(error))
                .into(imageView);
    }

    @Override
    public void loadImageCenterCrop(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImageCenterCrop(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().centerCrop().placeholder(placeholder).error(error))
                .into(imageView);
    }
}
