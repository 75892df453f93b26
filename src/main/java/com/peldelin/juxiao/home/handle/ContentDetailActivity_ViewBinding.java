/*
 * Connects ContentDetailActivity to its layout. The constructor looks up the title, image, text
 * and web views by id, stores them in the activity's fields, and wires the back button to
 * handleOnclick. unbind reverses this by clearing those fields and the click listener, and it may
 * run only once per binding.
 */
package com.peldelin.juxiao.home.handle;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class ContentDetailActivity_ViewBinding implements Unbinder {
    private ContentDetailActivity target;

    private View btnBackView;

    @UiThread
    public ContentDetailActivity_ViewBinding(ContentDetailActivity target) {
        // With no explicit root, views are searched under the window's decor view, so the
        // activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContentDetailActivity_ViewBinding(final ContentDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has the wrong class. The
        // quoted field name only feeds that error message.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_detail, "field 'mTitle'", TextView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mContentDetail = Utils.findRequiredViewAsType(source, R.id.content_detail, "field 'mContentDetail'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
        // The back button has no field in the activity. It is kept in btnBackView only so unbind
        // can remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'handleOnclick'");
        btnBackView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a
        // double tap does not reach handleOnclick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ContentDetailActivity target = this.target;
        // A second unbind throws, because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mAvatar = null;
        target.mContentDetail = null;
        target.mWebView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
