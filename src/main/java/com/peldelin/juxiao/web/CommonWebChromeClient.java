/*
 * Forwards WebChromeClient callbacks to a CommonWebView host: progress and title changes go to
 * handleWebViewEvent, and JavaScript prompts go to handleJsPrompt, which may consume them. Each
 * hook checks the view's type first, so a plain WebView falls straight through to the default
 * behaviour. Any exception from the host is printed and swallowed, so a page callback cannot crash
 * the app.
 */
package com.peldelin.juxiao.web;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CommonWebChromeClient extends WebChromeClient {

    public CommonWebChromeClient() {
        super();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                // A true result means the host answered the prompt itself; otherwise the default
                // prompt handling runs.
                if (webView.handleJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        try {
            if (view instanceof CommonWebView) {
                CommonWebView webView = (CommonWebView) view;
                webView.handleWebViewEvent(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
