/*
 * Subclasses load each picture into its cell. onImageClick does nothing unless overridden, and it
 * receives the tapped index together with the full list.
 */
package com.ralbetor.taojin.views.gridimage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Loads the pictures of a NineGridImageView and handles taps on them.
 */
public abstract class NineGridAdapter<T> {

    protected abstract void loadImage(Context context, ImageView imageView, T t);

    protected void onImageClick(View view, int index, List<T> list) {
    }
}
