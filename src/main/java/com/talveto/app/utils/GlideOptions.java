package com.talveto.app.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's own request options type, which GlideRequests stores in place of plain RequestOptions;
 * the counterpart of what Glide's annotation processor would generate, written by hand. It adds
 * nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
