/*
 * Small replacement written for this project; it is not the code of the NineGridImageView library
 * (com.jaeger.ninegridimageview). It holds only the members the app uses, under the library's
 * public names.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Tells a {@link NineGridImageView} how to show one item in a cell and what a tap on a cell does.
 */
public abstract class NineGridImageViewAdapter<T> {

    /** Shows {@code t} in {@code imageView}; called for every cell when the data is set. */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /** Called when the cell at {@code index} is tapped. Does nothing by default. */
    protected void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }
}
