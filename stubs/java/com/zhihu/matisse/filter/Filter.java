/*
 * Small replacement written for this project; it is not the code of the Matisse library
 * (com.zhihu.matisse). It opens the system image picker instead of its own screens, and holds only
 * the members the app uses, under the library's public names.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** Refuses picked items that do not meet a condition; picked items it refuses are left out. */
public abstract class Filter {

    /** The types this filter looks at; items of other types always pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** Returns why {@code item} is refused, or null when it is accepted. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
