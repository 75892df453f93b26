/*
 * Small replacement written for this project; it is not the code of the Matisse library
 * (com.zhihu.matisse). It opens the system image picker instead of its own screens, and holds only
 * the members the app uses, under the library's public names.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** Loads picker images into views (the system picker draws its own, so nothing calls it here). */
public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
