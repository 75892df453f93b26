package com.peldelin.juxiao.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.peldelin.juxiao.view.CustomWebView;

/**
 * WebView told of every page event by CommonWebViewClient and CommonWebChromeClient. It offers
 * pages no Java object: the interfaces older system WebViews add on their own are removed, both
 * at creation and on each page event, and JS prompts are left to the default handling.
 */
public class CommonWebView extends CustomWebView {

    private static final String[] SYSTEM_JS_INTERFACES = {
            "searchBoxJavaBridge_", "accessibility", "accessibilityTraversal"};

    public CommonWebView(Context context) {
        super(context);
        removeSystemInterfaces(this);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSystemInterfaces(this);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeSystemInterfaces(this);
    }

    public void handleWebViewEvent(WebView webView) {
        removeSystemInterfaces(webView);
    }

    /**
     * Returns true when the prompt was consumed here; no prompt is, so the client's default runs.
     */
    public boolean handleJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
        return false;
    }

    private static void removeSystemInterfaces(WebView webView) {
        for (String name : SYSTEM_JS_INTERFACES) {
            webView.removeJavascriptInterface(name);
        }
    }
}
