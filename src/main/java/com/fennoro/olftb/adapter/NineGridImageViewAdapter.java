/*
 * Lets a caller define how one item of type T is drawn into an ImageView, while generateImageView
 * supplies a centre-cropped ImageView that subclasses may replace.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.widget.ImageView;

public abstract class NineGridImageViewAdapter<T> {
    public abstract void onDisplayImage(Context context, ImageView imageView, T t);

    public ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
