/*
 * Collects the context, listener and optional title, then creates the PickerView on build.
 * setTitle returns the builder so calls chain.
 */
package com.peldelin.juxiao.view;

import android.content.Context;

import com.peldelin.juxiao.view.listener.OptionsListener;

/**
 * Builds a PickerView with a title and the listener told on confirm.
 */
public class PickerBuilder {

    private final Context context;
    private final OptionsListener listener;
    private String title;

    public PickerBuilder(Context context, OptionsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public PickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A title never set is passed as null, which leaves the title text empty.
     */
    public PickerView build() {
        return new PickerView(context, title, listener);
    }
}
