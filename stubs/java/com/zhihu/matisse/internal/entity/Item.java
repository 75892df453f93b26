/*
 * Small replacement written for this project; it is not the code of the Matisse library
 * (com.zhihu.matisse). It opens the system image picker instead of its own screens, and holds only
 * the members the app uses, under the library's public names.
 */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** One picked file as the filters see it. */
public class Item {

    public final Uri uri;
    public final String mimeType;
    /** Size in bytes, or -1 when the provider does not tell. */
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }
}
