/*
 * Refuses picked GIFs that are too small or too large while other types pass, by reading only the
 * image bounds through a content stream. The picker calls filter for each item.
 */
package com.peldelin.juxiao.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

/**
 * Refuses a picked GIF smaller than minWidth x minHeight or larger than maxSize bytes. Other
 * images pass.
 */
public class GifSizeFilter extends Filter {

    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Only items of this type are meant to be checked; filter returns null early for anything
        // else.
        return Collections.singleton(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the width and height into outWidth and outHeight, without allocating
        // pixels, so a large GIF costs almost no memory here.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return new IncapableCause("cannot read " + item.getContentUri());
        }
        // For example, with limits 100, 100 and 5,000,000, a 120x80 GIF is refused for its height,
        // even if its size is within the limit.
        if (options.outWidth < minWidth || options.outHeight < minHeight || item.size > maxSize) {
            return new IncapableCause(String.format(Locale.US,
                    "a GIF must be at least %dx%d and at most %d bytes", minWidth, minHeight, maxSize));
        }
        return null;
    }
}
