/*
 * Declares the image-loading calls the app uses. Variants come with or without placeholder and
 * error drawables, and with a fit or crop scaling choice.
 */
package com.talveto.app.ui.widget.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * 图片加载接口，实例由 ImageLoaderFactory.getLoader() 提供。url 可以是网络地址或 "file://" 本地路径。
 */
public interface ILoader {

    void loadImage(Context context, ImageView imageView, String url);

    /**
     * placeholder and error are drawable resource ids, shown during loading and after a failed
     * load.
     */
    void loadImage(Context context, ImageView imageView, String url,
                   @DrawableRes int placeholder, @DrawableRes int error);

    /**
     * 完整显示在控件内（fitCenter）
     */
    void loadImageFitCenter(Context context, ImageView imageView, String url,
                            @DrawableRes int placeholder, @DrawableRes int error);

    /**
     * 填满控件并裁掉多余部分（centerCrop）
     */
    void loadImageCenterCrop(Context context, ImageView imageView, String url);

    void loadImageCenterCrop(Context context, ImageView imageView, String url,
                             @DrawableRes int placeholder, @DrawableRes int error);
}
