/*
 * Both overloads end in one Glide request, and the shorter one takes its context from the
 * ImageView. dontAnimate skips Glide's fade-in, so a recycled view switches pictures at once.
 */
package com.ralbetor.taojin.util.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into an ImageView (Glide); the placeholder also stands when the load
 * fails.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }

    public static void load(String url, ImageView imageView, int placeholder) {
        load(imageView.getContext(), url, imageView, placeholder);
    }
}
