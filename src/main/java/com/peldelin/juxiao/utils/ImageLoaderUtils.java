package com.peldelin.juxiao.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide, tied to the life of the view's page.
 */
public class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    public static void load(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * The placeholder shows while loading and when the image cannot be loaded.
     */
    public static void load(ImageView imageView, String url, @DrawableRes int placeholder) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void load(ImageView imageView, @DrawableRes int resId) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    public static void loadAsCircle(ImageView imageView, String url, @DrawableRes int placeholder) {
        Glide.with(imageView).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Rounded corners of 8dp; with centerCrop the image is cropped to the view first.
     */
    public static void loadAsRadius(ImageView imageView, String url, boolean centerCrop) {
        RoundedCorners corners = new RoundedCorners(Utils.dp2px(8));
        RequestOptions options = centerCrop
                ? new RequestOptions().transform(new CenterCrop(), corners)
                : RequestOptions.bitmapTransform(corners);
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }
}
