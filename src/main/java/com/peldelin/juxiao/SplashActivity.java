/*
 * Decides where the app goes at launch. On the first open it routes to the guide screen. On later
 * opens it either shows a splash ad or goes straight to the main screen, depending on the
 * frequency check in AdsPrefs. Ad callbacks and a main-looper Handler feed tryFinish. tryFinish
 * uses the two-step adDismissed flag, armed by onResume and cleared by onPause, so the screen
 * closes only in the foreground. It opens the main screen unless the intent asked for doFinish
 * mode. In that mode a ten-second countdown and a skip step replace the direct close.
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

import com.peldelin.juxiao.base.AdsPrefs;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.guide.GuideActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.ThreadTool;
import com.peldelin.juxiao.utils.Utils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class SplashActivity extends BaseActivity {

	private static final int MSG_SHOW_SKIP = 3;
	private static final int MSG_FINISH = 2;
	private static final int MSG_COUNTDOWN = 1;
	/**
	 * Minimum splash duration for the no-ad path. For example, a failure after 1200 ms holds the
	 * screen another 800 ms.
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
	 * Two-step close flag shared by the callbacks, handler and lifecycle methods; only a call to
	 * tryFinish while it is true leaves the screen.
	 */
	private boolean adDismissed = false;
	/**
	 * Comes from the intent bundle. It selects the finish ad position, the countdown mode and the
	 * skip step, and stops tryFinish from opening the main screen.
	 */
	private boolean doFinish = false;
	private boolean clicked;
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
			Bundle bundle = intent.getBundleExtra(simpleName);
			if (null != bundle) {
				doFinish = bundle.getBoolean("EXTRA_SPLASH_DO_FINISH");
			}
		}
		EventUtils.event("splash_show");
		Constants.LocaleConstants.setLocale(Utils.getSystemLanguage());
		loadTimePickerData();
		// The flag defaults to false, so a missing preference counts as a first open and sends the
		// user to the guide.
		boolean notFirstOpen = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_NOT_FIRST_OPEN_APP", false);
		boolean needShowInterstitial = AdsPrefs.canShowInterstitial();
		if (notFirstOpen) {
			if (needShowInterstitial) {
				// The showing is recorded before the fetch, so it counts toward the frequency
				// limit even if the ad then fails to load.
				AdsPrefs.recordAdShown();
				// doFinish mode uses its own ad position.
				String posId = doFinish ? "YOUR_FINISH_SPLASH_POS_ID" : "YOUR_SPLASH_POS_ID";
				loadSplashAd(this, container, skipAd, "YOUR_GDT_APP_ID", posId, adListener, 0);
			} else {
				// With no ad due, the main screen opens after a one-second pause, handed to
				// ThreadTool.
				ThreadTool.runOnMainThread(this::goToMain, 1000);
			}
		} else {
			// The guide screen replaces this one on a first open; no ad or time-picker result is
			// waited for.
			navigateTo(GuideActivity.class);
			finish();
		}
	}
	private void goToMain() {
		navigateTo(MainActivity.class);
		finish();
	}

	private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipAdView, String appId, String posId, SplashADListener listener, int fetchDelay) {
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
			// In doFinish mode a dismissal goes through MSG_SHOW_SKIP. If ticks remained, it
			// closes; if not, it waits for a tap on the skip view.
			if (doFinish) {
				Message skipMessage = new Message();
				skipMessage.what = MSG_SHOW_SKIP;
				handler.sendMessage(skipMessage);
			} else {
				tryFinish();
			}
		}

		@Override
		public void onNoAD(AdError error) {
			L.d("TAG_ADS", String.format(Locale.getDefault(), "LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
			long currentTime = System.currentTimeMillis();
			long timeCost = currentTime - loadStartTime;
			long delay = 0;
			// A failure after 300 ms gives a delay of 1700 ms; anything slower than 2000 ms closes
			// at once.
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
			remainingSeconds = Math.round(millisUntilFinished / 1000f);
			if (doFinish) {
				// Two ticks can both round to 5, such as 5400 ms and 4600 ms; each of them posts a
				// countdown starting at 10.
				if (remainingSeconds == 5) {
					Message countdownMessage = new Message();
					countdownMessage.what = MSG_COUNTDOWN;
					countdownMessage.obj = 10;
					handler.sendMessage(countdownMessage);
				}
			} else {
				skipView.setText(getString(R.string.click_to_skip_time, Math.round(millisUntilFinished / 1000f)));
			}
		}

		@Override
		public void onADExposure() {
			L.d("TAG_ADS", "SplashADExposure");
		}

		@Override
		public void onADLoaded(long expireTimestamp) {
			L.d("TAG_ADS", "onADLoaded");
		}
	};
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_COUNTDOWN) {
				int seconds = (int) msg.obj;
				// A click stops the countdown at the next step and sends MSG_FINISH, which still
				// needs the armed flag to close.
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
	 * The first call arms the flag and the second closes. In doFinish mode the activity just
	 * closes without opening the main screen.
	 */
	private void tryFinish() {
		if (adDismissed) {
			if (!doFinish) {
				navigateTo(MainActivity.class);
			}
			finish();
		} else {
			adDismissed = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so an ad ending while a landing page is on top only arms the flag.
		adDismissed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes if something armed the flag while paused, then arms it for the next tryFinish.
		if (adDismissed) {
			tryFinish();
		}
		adDismissed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashAD = null;
		adDismissed = true;
		// Pending countdown, skip and delayed no-ad messages are discarded so they cannot call
		// tryFinish after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home keys are swallowed for the whole splash.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
