/*
 * Small replacement written for this project; it is not the code of the Matisse library
 * (com.zhihu.matisse). It opens the system image picker instead of its own screens, and holds only
 * the members the app uses, under the library's public names.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** The image types a selection may be restricted to. */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
