/*
 * A WebView whose constructors all pass the context through wrapContext first. On API 21 and 22
 * (LOLLIPOP up to, but not including, M) the context is replaced by one made with
 * createConfigurationContext from a new Configuration. On every other version the given context is
 * used unchanged.
 */
package com.peldelin.juxiao.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Webview override
 */

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(wrapContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(wrapContext(context), attrs, defStyleAttr,  privateBrowsing);
    }

    /**
     * It is public and static, so callers can wrap a context the same way before building a
     * WebView themselves.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
