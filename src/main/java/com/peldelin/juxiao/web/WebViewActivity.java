/*
 * Shows one external URL in a CommonWebView, on a screen with a title bar and a progress bar.
 * start() puts the URL and a source marker into the launch Bundle, handleIntent reads them back,
 * and initData configures the WebView, installs the two client subclasses and loads the URL. The
 * clients keep currentUrl in step with navigation, drive the progress bar and cache page titles
 * per URL so a title can be restored when a page finishes. The back key and back press walk the
 * WebView history before the screen closes.
 */
package com.peldelin.juxiao.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    /**
     * Stored as the value under KEY_FROM; goBackOrFinish closes the screen only when this value is
     * present.
     */
    public static final String KEY_FROM_SHOW_OUT_URL = "key_from_show_out_url";
    public static final String KEY_FROM = "key_from";
    public static final String KEY_OUT_URL = "key_out_url";
    public static final String KEY_AGREEMENT = "KEY_AGREEMENT";
    private String fromSource;
    private String outUrl;
    public static final int REQUEST_CODE = 0x111;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.web_view)
    CommonWebView mWebView;
    private String currentUrl;
    /**
     * Keys are the URL that mWebView.getUrl() returns when a title arrives; onPageFinished looks
     * the title up by the finished URL, so a page whose URL changes in between finds no entry and
     * the bar keeps its current text.
     */
    private Map<String, String> pageTitles = new HashMap<>();

    /**
     * The source marker set here is what lets goBackOrFinish close the screen once history runs
     * out.
     */
    public static void start(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_OUT_URL, url);
        bundle.putString(KEY_FROM, KEY_FROM_SHOW_OUT_URL);
        BaseActivity.navigateFrom(context, WebViewActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview;
    }

    @Override
    protected TitleBar createTitleBarHelper(View titleBar) {
        return new TitleBar(titleBar)
                .setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.white))
                .hideBack();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        fromSource = bundle.getString(KEY_FROM);
        outUrl = bundle.getString(KEY_OUT_URL);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        setupWebView();
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }

    private void clearCacheAndCookies() {
        mWebView.clearCache(true);
        //清除Cookie。
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * With history left, steps back one page; otherwise closes only when the screen was opened
     * with the out-URL marker, and does nothing for any other source.
     */
    private void goBackOrFinish() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (fromSource.equals(KEY_FROM_SHOW_OUT_URL)) {
            WebViewActivity.this.finish();
        }
    }

    private void setupWebView() {
        configureSettings(this.mWebView);
        // Both clients are installed before loadUrl, so the first page's start, title, progress
        // and finish events already reach the overrides below.
        this.mWebView.setWebChromeClient(chromeClient);
        this.mWebView.setWebViewClient(webViewClient);
        this.currentUrl = outUrl;
        loadUrl(mWebView, currentUrl);
    }


    /**
     * Enables JavaScript, DOM storage and the database API, and sets LOAD_NO_CACHE so pages are
     * loaded from the network instead of the cache; geolocation data is kept under
     * FileUtils.filesPath.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configureSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //保存密码数据
        webSettings.setSavePassword(false);
        //不使用缓存:
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        //开启定位
        webSettings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        String dir = FileUtils.filesPath;
        webSettings.setGeolocationDatabasePath(dir);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
    }

    /*********************
     * WebView  client
     *****************************/
    private final CommonWebChromeClient chromeClient = new CommonWebChromeClient() {
        // Puts any non-empty title in the title bar and records it under the WebView's current
        // URL; super then still forwards the event to the CommonWebView host.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                titleBarHelper.setTitle(title);
                String key = mWebView.getUrl();
                pageTitles.put(key, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // super runs first so the host hears of progress before the bar is shown and updated;
            // onPageFinished hides the bar again.
            super.onProgressChanged(view, newProgress);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }

    };

    private final CommonWebViewClient webViewClient = new CommonWebViewClient() {

        // After the base relay the page is blanked, and the failing URL becomes currentUrl, so
        // later code sees the address that failed, not the last one that loaded.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadUrl(view, "javascript:document.body.innerHTML=null");//加载错误页面,清空页面
            view.clearView();//清空页面
            currentUrl = failingUrl;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Callbacks can still arrive while the activity is closing; returning early then
            // leaves the title and progress bar untouched.
            if (isFinishing()) {
                return;
            }
            currentUrl = url;
            // Example: if onReceivedTitle stored "Help" under a page's URL, finishing that same
            // URL sets "Help" again, even after another page's title was shown.
            String title = pageTitles.get(currentUrl);
            if (!TextUtils.isEmpty(title)) {
                titleBarHelper.setTitle(title);
            }
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Left empty without calling super, so resource loads are not relayed to the CommonWebView
        // host.
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base call only relays the event to the host; its result is dropped because this
            // method always returns true and does the loading itself.
            super.shouldOverrideUrlLoading(view, url);
            currentUrl = url;
            if (url.startsWith("tel:")) {//电话
                String[] split = url.split(":");
                int length = split.length;
                if (length > 1) {
                    String phone = split[1];
                }
            } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                // For "sms:123?body=hi", splitting on "?body=" gives "sms:123" and "hi", and
                // splitting the first part on ":" gives "123".
                String[] split = url.split("\\?body=");// 分割
                int length = split.length;
                if (length > 1) {
                    String sms = split[0];
                    String msg = split[1];
                    String[] smsSplit = sms.split(":");
                    if (smsSplit.length > 1) {
                        String phone = smsSplit[1];
                    }
                }
            } else if (url.endsWith(".apk")) {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Every other URL loads in this same WebView, so links do not open an outside
                // browser.
                loadUrl(view, url);// 调用对应的WebView加载html
            }
            return true;
            // 返回true,说明由自己根据url处理跳转
        }
    };

    /*****************
     * utils 
     *********************/

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageTitles.clear();
    }

    @Override
    public void onBackPressed() {
        // With page history, back steps the WebView back instead of closing the screen.
        if (mWebView.canGoBack()) {
            goBackOrFinish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key goes straight to goBackOrFinish instead of the default key handling.
            goBackOrFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showTitle(String title) {
        titleBarHelper.setTitle(title);
    }

    public void runScriptWithoutCallback(String script) {
        runScript(script, null);
    }

    /**
     * From KitKat the script is evaluated and its result passed to callback; on older versions it
     * is loaded as a javascript: URL and callback is not called.
     */
    public void runScript(String script, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript("javascript:" + script, callback);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }
}
