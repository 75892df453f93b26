/*
 * Runs a splash screen that fetches and shows a splash ad through the SplashAD SDK, starts a
 * background load of time-picker data, and finally finishes with SPLASH_RESULT_CODE. Closing is
 * gated by the adDismissed flag. tryFinish only closes on a second call; its first call only arms
 * the flag. onPause clears the flag and onResume arms it, so an ad that ends while the screen is
 * hidden closes the activity only after it returns. A main-looper Handler runs a ten-second
 * countdown when the starting intent asks for doFinish mode. It also delays the close after a
 * failed ad load.
 */
package com.peldelin.juxiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.Utils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class SplashADActivity extends BaseActivity {

	/**
	 * Handler message kinds. MSG_COUNTDOWN steps the visible seconds counter. MSG_FINISH calls
	 * tryFinish. MSG_SHOW_SKIP either finishes or makes the skip view clickable.
	 */
	private static final int MSG_SHOW_SKIP = 3;
	private static final int MSG_FINISH = 2;
	private static final int MSG_COUNTDOWN = 1;
	/**
	 * Passed to setResult on close, so the caller can recognise a return from this screen.
	 */
	public static final int SPLASH_RESULT_CODE = 616;
	/**
	 * Shortest time the splash stays up when no ad arrives. For example, a failure after 500 ms
	 * waits another 1500 ms.
	 */
	private static final int MIN_SPLASH_DURATION_MS = 2 * 1000;
	private SplashAD splashAD;
	@BindView(R.id.splash_container)
	ViewGroup container;
	@BindView(R.id.app_logo)
	View mAppLogo;
	@BindView(R.id.skip_view)
	TextView skipView;
	@BindView(R.id.skip_ad)
	View skipAd;
	/**
	 * Two-step close flag: false means the next tryFinish only arms it, and true means the next
	 * tryFinish closes the activity.
	 */
	private boolean adDismissed = false;
	/**
	 * Read from the intent bundle. When true, the ad runs the handler countdown instead of
	 * per-tick skip text, and the logo stays hidden.
	 */
	private boolean doFinish = false;
	/**
	 * Set when the ad is clicked, which makes the running countdown jump to MSG_FINISH. It is
	 * cleared again when an ad is presented.
	 */
	private boolean clicked;
	/**
	 * Last tick's remaining time, rounded to whole seconds; MSG_SHOW_SKIP uses it to choose
	 * between finishing and enabling the skip click.
	 */
	private int remainingSeconds;
	private long loadStartTime = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.act_splash;
	}

	@Override
	protected ViewContracts.Presenter createPresenter() {
		return null;
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (null != intent) {
			// The extras bundle is stored under the simpleName key. With no intent or no bundle,
			// doFinish keeps its default of false.
			Bundle bundle = intent.getBundleExtra(simpleName);
			if (null != bundle) {
				doFinish = bundle.getBoolean("EXTRA_SPLASH_DO_FINISH");
			}
		}
		EventUtils.event("splash_show");
		Constants.LocaleConstants.setLocale(Utils.getSystemLanguage());
		// The time-picker load runs alongside the ad fetch; its result is not used here beyond
		// completion.
		loadTimePickerData();
		String posId = "YOUR_SPLASH_POS_ID";
		loadSplashAd(this, container, skipAd, "YOUR_GDT_APP_ID", posId, adListener, 0);
	}
	private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipAdView, String appId, String posId, SplashADListener listener, int fetchDelay) {
		// The start time is recorded so onNoAD can work out how much of the minimum splash time is
		// left.
		loadStartTime = System.currentTimeMillis();
		splashAD = new SplashAD(activity, skipAdView, posId, listener, fetchDelay);
		splashAD.fetchAndShowIn(adContainer);
	}

	/**
	 * 广告监听者
	 */
	SplashADListener adListener = new SplashADListener() {
		@Override
		public void onADDismissed() {
			L.e("TAG_ADS", "SplashADDismissed");
			tryFinish();
		}

		@Override
		public void onNoAD(AdError error) {
			L.d("TAG_ADS", String.format(Locale.getDefault(), "LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
			long currentTime = System.currentTimeMillis();
			long timeCost = currentTime - loadStartTime;
			long delay = 0;
			// A failure after 700 ms gives 2000 - 700 = 1300 ms of delay; one after 2500 ms gives
			// no delay.
			if (timeCost <= MIN_SPLASH_DURATION_MS) {
				delay = MIN_SPLASH_DURATION_MS - timeCost;
			}
			handler.postDelayed(() -> {
				// 保证启动页至少显示最短时长后再结束
				adDismissed = true;
				tryFinish();
			}, delay);
		}

		@Override
		public void onADPresent() {
			clicked = false;
			L.d("TAG_ADS", "SplashADPresent");
			skipView.setVisibility(View.VISIBLE);
			skipAd.setVisibility(View.VISIBLE);
			if (!doFinish) {
				mAppLogo.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onADClicked() {
			clicked = true;
			L.d("TAG_ADS", "SplashADClicked");
		}

		/**
		 * 倒计时回调，返回广告还将被展示的剩余时间。
		 *
		 * @param millisUntilFinished 剩余毫秒数
		 */
		@Override
		public void onADTick(long millisUntilFinished) {
			L.d("TAG_ADS", "SplashADTick " + millisUntilFinished + "ms");
			// Rounds to the nearest second, so 4600 ms becomes 5 and 4400 ms becomes 4.
			remainingSeconds = Math.round(millisUntilFinished / 1000f);
			if (doFinish) {
				// In doFinish mode, the ad's own ticks are not shown. When about five seconds
				// remain, a handler countdown starting at 10 takes over the skip text.
				if (remainingSeconds == 5) {
					Message countdownMessage = new Message();
					countdownMessage.what = MSG_COUNTDOWN;
					countdownMessage.obj = 10;
					handler.sendMessage(countdownMessage);
				}
			} else {
				// In normal mode, the skip view shows the rounded seconds left on every tick.
				skipView.setText(getString(R.string.click_to_skip_time, Math.round(millisUntilFinished / 1000f)));
			}
		}

		@Override
		public void onADExposure() {
			L.d("TAG_ADS", "SplashADExposure");
		}

		@Override
		public void onADLoaded(long expireTimestamp) {
		}
	};
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_COUNTDOWN) {
				int seconds = (int) msg.obj;
				// Each step shows the count and posts the count minus one a second later. Starting
				// from 10, it shows 10 down to 1 over about ten seconds. At 0, or once the ad was
				// clicked, it sends MSG_FINISH instead.
				if (seconds > 0 && !clicked) {
					skipView.setText(getString(R.string.click_to_skip_time, seconds));
					Message countdownMessage = new Message();
					countdownMessage.what = MSG_COUNTDOWN;
					countdownMessage.obj = seconds - 1;
					sendMessageDelayed(countdownMessage, 1000);
				} else {
					Message finishMessage = new Message();
					finishMessage.what = MSG_FINISH;
					sendMessage(finishMessage);
				}
			} else if (msg.what == MSG_FINISH) {
				tryFinish();
			} else if (msg.what == MSG_SHOW_SKIP) {
				// If time is still left on the last tick, it tries to close now. Otherwise a click
				// on the skip view becomes the way to close.
				if (remainingSeconds > 0) {
					tryFinish();
				} else {
					skipView.setOnClickListener(this::onSkipClicked);
				}
			}
		}

		private void onSkipClicked(View v) {
			tryFinish();
		}
	};

	@SuppressLint("CheckResult")
	private void loadTimePickerData() {
		CalendarTimeManager.getInstance().loadTimePickerData(true)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<TimePickerEntity>() {
			@Override
			public void onResult(TimePickerEntity result) {
				L.d("TAG_DEBUG", "================init time picker data complete==========");
			}

			@Override
			public void onFailure(BaseException e) {
				L.e("TAG_DEBUG", e.getMessage());
			}
		});
	}

	/**
	 * Every close path funnels through here. After onResume has armed the flag, one call closes
	 * the activity. While the screen is paused, a call only arms the flag for onResume to act on.
	 */
	private void tryFinish() {
		if (adDismissed) {
			setResult(SPLASH_RESULT_CODE);
			finish();
		} else {
			adDismissed = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Disarming on pause means an ad ending while another screen is on top does not close this
		// one in the background.
		adDismissed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the flag was armed while paused, close now. Otherwise arm it, so the next tryFinish
		// closes.
		if (adDismissed) {
			tryFinish();
		}
		adDismissed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashAD = null;
		// Drops pending countdown, finish and delayed no-ad messages so none touch the activity
		// after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home key presses are consumed, so the user cannot leave the splash by these
		// keys.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
