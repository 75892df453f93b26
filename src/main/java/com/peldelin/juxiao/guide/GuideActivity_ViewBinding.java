/*
 * Connects GuideActivity's views: it looks up the required container and lets_go views, assigns
 * mContainer, and routes lets_go clicks to target.onClick; unbind clears both links.
 */
package com.peldelin.juxiao.guide;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;

    private View letsGoView;

    @UiThread
    public GuideActivity_ViewBinding(GuideActivity target) {
        // Uses the window's decor view as the root for both lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        this.target = target;

        View view;
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.lets_go, "method 'onClick'");
        letsGoView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;

        // The listener is removed so the view no longer holds a reference back to the activity.
        letsGoView.setOnClickListener(null);
        letsGoView = null;
    }
}
