/*
 * Hands every caller one shared GlideLoader, created when the class loads.
 */
package com.talveto.app.ui.widget.imageloader;

/**
 * 图片加载器工厂，全局使用同一个 Glide 加载器
 */
public class ImageLoaderFactory {

    private static final ILoader LOADER = new GlideLoader();

    public static ILoader getLoader() {
        return LOADER;
    }
}
