/*
 * Thin GridLayoutManager subclass that only passes context and span count to the parent.
 */
package com.peldelin.juxiao.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The app's GridLayoutManager.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
