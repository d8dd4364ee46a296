package com.talveto.app.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The app's own request type, built by GlideRequests.as(); it is the type Glide's annotation
 * processor would generate for MyGlideModule, written by hand because the processor does not run
 * here. Callers use only what RequestBuilder already offers.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only classes in this package, such as GlideRequests, can construct it.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // All four arguments go to RequestBuilder unchanged.
        super(glide, requestManager, transcodeClass, context);
    }
}
