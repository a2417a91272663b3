/*
 * A single static entry point for image loading, so callers never build a Glide request
 * themselves. Glide.with ties the load to the view's host, and into() replaces any earlier load on
 * the same view.
 */
package com.ralrivia.base.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideDisplayImageOptionsUtils {

    /**
     * Loads a URL or local path into the view; options may be null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void displayImage(String path, ImageView imageView, RequestOptions options, RequestListener<Object> listener) {
        RequestBuilder<Drawable> builder = Glide.with(imageView).load(path);
        if (options != null) {
            builder = builder.apply(options);
        }
        // The raw cast lets a RequestListener<Object> attach to the Drawable request.
        builder.listener((RequestListener) listener).into(imageView);
    }
}
