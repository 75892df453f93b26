/*
 * Relays WebViewClient page events to CommonWebView.handleWebViewEvent: resource loads, history
 * updates, page start and finish, load errors and URL overrides. Each override runs the host hook
 * first, inside a catch that only prints the stack trace. It then delegates to the WebViewClient
 * default, so the platform behaviour is kept even if the hook throws. A view that is not a
 * CommonWebView gets the default behaviour alone. Subclasses such as the one in WebViewActivity
 * must call super in an override to keep that event relayed.
 */
package com.peldelin.juxiao.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonWebViewClient extends WebViewClient {

    public CommonWebViewClient() {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    /**
     * Start and finish each notify the host, so it sees one event when loading begins and another
     * when it ends, plus any from resource loads in between.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The relay never decides the outcome; whether the WebView loads the URL itself comes from
        // the base class.
        return super.shouldOverrideUrlLoading(view, url);
    }

}
