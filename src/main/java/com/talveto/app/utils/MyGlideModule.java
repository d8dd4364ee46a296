/*
 * Glide app module that turns off Glide module lookup from the manifest.
 */
package com.talveto.app.utils;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // 是否适用 Manifest 方式进行配置
        return false;
    }
}
