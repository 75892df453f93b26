/*
 * Turns a comma-separated string of image paths into Image objects, one per piece. It is reached
 * through a single instance that the holder class creates on the first getInstance call.
 */
package com.peldelin.juxiao.topic.record;

import android.text.TextUtils;

import com.peldelin.juxiao.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageListParser {

    private ImageListParser() {}

    private static final class SingletonHolder {
        private static final ImageListParser INSTANCE = new ImageListParser();
    }

    public static ImageListParser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null or empty string yields null, not an empty list, so callers must check for null.
     */
    public List<Image> parse(String images) {
        if (TextUtils.isEmpty(images)) {
            return null;
        }
        // split drops trailing empty pieces but keeps leading and inner ones: "a,b," gives two
        // images, while ",a" gives an empty path first.
        String[] array = images.split(",");
        List<Image> result = new ArrayList<>(array.length);
        for (String s: array) {
            Image image = new Image();
            image.setPath(s);
            result.add(image);
        }
        return result;
    }
}
