/*
 * Shows a web page, named by the EXTRA_URL intent extra, in a WebView under a title bar whose
 * title depends on the URL. An ErrorView covers the page for loading, load errors, SSL errors and
 * a ten-second timeout. loadPage and retryLoad hand timeoutRunnable to ThreadTool. A successful
 * finish, an error or an SSL error removes it again. The loadError and timedOut flags decide
 * whether onPageFinished hides the error view. The error view's retry action resets both flags. It
 * then reloads, or, when offline, reschedules the timeout at 500 ms so the error returns shortly.
 */
package com.peldelin.juxiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.utils.NetworkUtils;
import com.peldelin.juxiao.utils.ThreadTool;
import com.peldelin.juxiao.view.ErrorView;

public class WebActivity extends BaseActivity {

	public static final String EXTRA_URL = "key_url";
	private static final int LOAD_TIMEOUT_MS = 10_000;
	protected WebView webView;
	/**
	 * This default is always overwritten in createTitleBarHelper by the intent's EXTRA_URL value.
	 */
	protected String url = "https://www.appmaker.example/policy/xmb_privacy.html";
	protected int titleResId;
	private ErrorView errorView;
	/**
	 * Set by timeoutRunnable and reset only in retryLoad. While true, a late page finish leaves
	 * the error view showing.
	 */
	public boolean timedOut = false;
	/**
	 * Set by onReceivedError so the next onPageFinished keeps the error shown; onPageFinished then
	 * resets it.
	 */
	public boolean loadError = false;

	/**
	 * Starts the activity with the given URL in EXTRA_URL, which createTitleBarHelper reads back.
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_policy;
	}

	@Override protected TitleBar createTitleBarHelper(View view) {
		// The starting intent must carry extras with a non-null EXTRA_URL, as start provides,
		// because the URL is used straight away.
		url = getIntent().getExtras().getString(EXTRA_URL);
		// A privacy page (a URL ending in privacy.html) gets the privacy title; any other URL gets
		// the policy title.
		if (url.endsWith("privacy.html")) {
			titleResId = R.string.setting_item_privacy;
		}else {
			titleResId = R.string.setting_item_policy;
		}
		return new TitleBar(view)
				.hideBack()
				.setBackIconRes(R.mipmap.icon_back_white)
				.setTitleColor(Color.WHITE)
				.setBackgroundColor(ContextCompat.getColor(this, R.color.text_gray))
				.setTitleRes(titleResId);
	}

	@Override protected ViewContracts.Presenter createPresenter() {
		return null;
	}

	@Override protected void initData(@Nullable Bundle savedInstanceState) {
		com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
		webView = (WebView) findViewById(R.id.webview);
		// Text zoom is fixed at 100 percent.
		webView.getSettings().setTextZoom(100);
		errorView = (ErrorView) findViewById(R.id.hint);
		setupWebView();
		loadPage();
	}

	@Override public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		ThreadTool.removeRunnable(timeoutRunnable);
		if (webView != null) {
			webView.destroy();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Only below KitKat is a database path set, pointing at the app's own databases
			// directory.
			webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
		}
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.requestFocus(View.FOCUS_DOWN);

		// These named JavaScript interfaces are removed, so page scripts cannot reach them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// This flag makes the onPageFinished that follows the error keep the error view
				// visible.
				loadError = true;
				ThreadTool.removeRunnable(timeoutRunnable);
				try {
					view.stopLoading();
				} catch (Exception e) {
				}
				try {
					view.clearView();
				} catch (Exception e) {
				}
				errorView.setVisibility(View.VISIBLE);
				errorView.applyHintMode(ErrorView.HINT_MODE.NETWORK_ERROR,
						getString(R.string.network_loading_error), getString(R.string.re_load));
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The timeout is cancelled and the SSL error's text is shown, with a blank label
				// in place of the retry text.
				ThreadTool.removeRunnable(timeoutRunnable);
				errorView.setVisibility(View.VISIBLE);
				errorView.applyHintMode(ErrorView.HINT_MODE.NETWORK_ERROR,
						error.toString(), "   ");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The overlay is hidden only for a load that had no error and did not time out.
				// For example, after an error, this finish only clears loadError.
				if (!loadError && !timedOut) {
					ThreadTool.removeRunnable(timeoutRunnable);
					errorView.setVisibility(View.GONE);
				}
				loadError = false;
			}
		});
	}

	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Flagged first so a page finishing after the timeout leaves the error in place.
			timedOut = true;
			try {
				webView.stopLoading();
				errorView.setVisibility(View.VISIBLE);
				errorView.applyHintMode(ErrorView.HINT_MODE.NETWORK_ERROR,
						getString(R.string.network_loading_error), getString(R.string.re_load));
			} catch (Throwable t) {
			}
		}
	};

	private void loadPage() {
		// The error view's retry action is wired to retryLoad before the first load.
		errorView.setErrorListener(this::retryLoad);
		errorView.setHintMode(ErrorView.HINT_MODE.LOADING);
		webView.loadUrl(url);
		// timeoutRunnable is handed to ThreadTool with a 10 000 ms delay, so a page still loading
		// then is stopped and shown as a network error.
		ThreadTool.runOnMainThread(timeoutRunnable, LOAD_TIMEOUT_MS);
	}

	private void retryLoad(View view) {
		// The view is shown again in loading mode, because a successful earlier finish may have
		// hidden it.
		errorView.setVisibility(View.VISIBLE);
		errorView.setHintMode(ErrorView.HINT_MODE.LOADING);
		loadError = false;
		timedOut = false;
		if (NetworkUtils.isConnected()) {
			webView.loadUrl(url);
			ThreadTool.runOnMainThread(timeoutRunnable, LOAD_TIMEOUT_MS);
		} else {
			// When offline, no load is attempted; the short 500 ms timeout brings the network
			// error back after a brief loading state.
			ThreadTool.runOnMainThread(timeoutRunnable, 500);
		}
	}

}
