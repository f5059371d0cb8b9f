/*
 * Adapts Glide to the qiyukf Unicorn image-loader interface. Asynchronous requests are sent to
 * Glide as bitmap loads, and the success or failure is passed back to the Unicorn listener.
 */
package com.ralbetor.taojin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {
    private Context context;

    public GlideImageLoader(Context context) {
        // Keeps the application context, so a pending Glide request does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    @Nullable
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // In this Glide API, Integer.MIN_VALUE as a target size requests the image at its original
        // size. The requested size is used only when both dimensions are positive.
        int w = Integer.MIN_VALUE;
        int h = Integer.MIN_VALUE;
        if (width > 0 && height > 0) {
            w = width;
            h = height;
        }
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(w, h) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The listener may be null, so both callbacks check it before use.
                        if (listener != null) {
                            listener.onLoadComplete(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                    }
                });
    }
}
