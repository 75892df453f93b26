/*
 * Runs the app's main screen: a two-page ViewPager (today's page, then the habit list) kept in
 * step with a custom tab bar, a left drawer with the user's profile and menu entries, first-run
 * guide overlays and a floating ad in the bottom-right corner. Overlays and the ad are inflated
 * and added to rootLayout, then removed when dismissed. The guideShowing and addHabitGuideShowing
 * flags record what is on screen so back presses can be swallowed. EventBus handlers on the main
 * thread tie it to the pages: it asks for the home page's first habit, gets it back along with its
 * top offset, and reacts to login, sign, guide-cancel and config updates. A widget receiver stays
 * registered from onCreate until onDestroy.
 */
package com.peldelin.juxiao.main;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.base.AdsPrefs;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.dialog.GuidSignDialog;
import com.peldelin.juxiao.habit.HabitFragment;
import com.peldelin.juxiao.home.HomeFragment;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.model.ConfigEntity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.AddHabit;
import com.peldelin.juxiao.model.event.CancelGuide;
import com.peldelin.juxiao.model.event.ConfigUpdate;
import com.peldelin.juxiao.model.event.GetHomeFirstItem;
import com.peldelin.juxiao.model.event.HomeFirstItemResult;
import com.peldelin.juxiao.model.event.ItemMarginTop;
import com.peldelin.juxiao.model.event.LoginStatusChange;
import com.peldelin.juxiao.model.event.Sign;
import com.peldelin.juxiao.model.event.SignSuccess;
import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.user.SettingActivity;
import com.peldelin.juxiao.user.UserActivity;
import com.peldelin.juxiao.user.WidgetSkinActivity;
import com.peldelin.juxiao.utils.AdManager;
import com.peldelin.juxiao.utils.AppHelper;
import com.peldelin.juxiao.utils.DialogUtils;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CircleView;
import com.peldelin.juxiao.view.GradientCard;
import com.peldelin.juxiao.web.WebViewActivity;
import com.peldelin.juxiao.widget.DefaultWidgetProvider;
import com.jaeger.library.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
	@BindView(R.id.main_drawer_layout)
	DrawerLayout drawer;
	@BindView(R.id.avatar)
	ImageView mAvatar;
	@BindView(R.id.user_name)
	TextView mUserName;
	@BindView(R.id.viewPager_container)
	ViewPager mViewPagerContainer;
	@BindView(R.id.layout_tab)
	View mTabLayout;
	/**
	 * Wraps the tab bar; any tab index other than TAB_ADD is used directly as the pager page
	 * index.
	 */
	private TabSwitcher tabController;

	/**
	 * Remote app config, loaded lazily from AppStore by shareApp the first time a share is
	 * requested.
	 */
	private ConfigEntity config;
	/**
	 * Set by updateUserInfo; decides whether tapping the avatar opens the profile or the login
	 * screen.
	 */
	private boolean loggedIn;
	/**
	 * Time of the back press that last showed the exit toast; a second press within 1500 ms of it
	 * leaves the screen.
	 */
	private long lastBackPressTime;

	/**
	 * True while a full-screen guide overlay is attached; onBackPressed then ignores back so the
	 * guide cannot be skipped that way.
	 */
	private boolean guideShowing;
	/**
	 * When true, the next back press removes addHabitGuideView through finishAddHabitGuide instead
	 * of leaving.
	 */
	private boolean addHabitGuideShowing;
	/**
	 * Views of the home guide overlay, filled in by showHomeGuide; they stay null if that guide
	 * never ran, which is why the event handlers check cardView first.
	 */
	private View guideView;
	private View bgView;
	private View goalView;
	private View allowView;
	private ImageView animView;
	private View cardView;
	private TextView guideTitle;
	private TextView contentText;
	private TextView startButton;
	private AnimationDrawable animDrawable;
	private View addHabitGuideView;

	private HomeFragment homeFragment;
	/**
	 * Top offset of the home page's first item in pixels, as reported by ItemMarginTop; 0 means no
	 * offset is known yet and is ignored.
	 */
	private int marginTop;
	/**
	 * The floating ad view, or null when no ad is attached; showAd reuses it and removeAd clears
	 * it.
	 */
	private View adView;
	private boolean guideAddHabitDone;
	private boolean addHabitFlag;
	private DefaultWidgetProvider widgetReceiver;

	/**
	 * Reports the outcome of a share started by shareApp with a short toast; errors also print
	 * their stack trace.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 *
		 */
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			L.d("TAG_UMENG", "开始分享 " + share_media.getName());
		}

		/**
		 *
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showShortNow("分享失败");
			t.printStackTrace();

		}

		/**
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showShortNow("分享成功");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			ToastUtils.showShortNow("取消分享");
		}

	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so that onDestroy's unregister always has a receiver to
		// pair with.
		registerWidgetReceiver();
		// Checks the launch intent for the add-habit flag; onNewIntent repeats this for intents
		// delivered to an already running screen.
		handleAddHabitIntent(getIntent());
		// 更新统计
		if (getIntent() != null) {
			// A launch from the notification bar carries this extra and is recorded as a
			// notification click.
			enableBackFlag = getIntent().getBooleanExtra("KEY_IS_FRMO_NOTIFI", false);
		}
		if (enableBackFlag) {
			EventUtils.event("notificationbar_click", "type", "content");
		}

		Utils.startService(this, new Intent(this, DaemonService.class));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected ViewContracts.Presenter createPresenter() {
		// The main screen uses no presenter.
		return null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginStatusChange(LoginStatusChange event) {
		User user = UserManager.getInstance().getUser();
		updateUserInfo(user);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			enableBackFlag = intent.getBooleanExtra("KEY_IS_FRMO_NOTIFI", false);
		}
		if (enableBackFlag) {
			EventUtils.event("notificationbar_click", "type", "content");
		}
		handleAddHabitIntent(intent);
	}

	/**
	 * Shows the sign guide dialog only for the first add-habit intent ever received. The AdsPrefs
	 * flag is set before the dialog shows, so a second KEY_IS_ADD intent finds isFirstSuccess true
	 * and shows nothing.
	 */
	private void handleAddHabitIntent(Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			addHabitFlag = intent.getExtras().getBoolean("KEY_IS_ADD", false);
			if (addHabitFlag) {
				if (!AdsPrefs.isFirstSuccess()) {
					AdsPrefs.setFirstSuccess(true);
					new GuidSignDialog.Builder(this).build().show();
				}
			}

		}
	}

	/**
	 * Drawer clicks. Profile and settings close the drawer after navigating. Login and share leave
	 * it open so it is still there when the user returns.
	 */
	@OnClick({R.id.avatar, R.id.item1, R.id.item2, R.id.item3})
	public void handleOnClick(View view) {
		switch (view.getId()) {
			case R.id.avatar:
				if (loggedIn) {
					EventUtils.event("tab1_more_zone_click");
					navigateTo(UserActivity.class);
					closeDrawer();
				} else {
					EventUtils.event("tab1_more_login_click");
					navigateTo(LoginActivity.class);
				}
				break;
			case R.id.item1:
				navigateTo(SettingActivity.class);
				EventUtils.event("tab1_more_set_click");
				closeDrawer();
				break;
			case R.id.item2:
				navigateTo(WidgetSkinActivity.class);
				closeDrawer();
				break;
			case R.id.item3:
				shareApp();
				break;
			default:
				break;

		}
	}

	/**
	 * A null user means logged out: the placeholder avatar (an empty image URL) and the
	 * never-logged-in text are shown. Otherwise the user's name and cover are shown.
	 */
	private void updateUserInfo(User user) {
		if (user == null) {
			loggedIn = false;
			ImageLoaderUtils.loadAsCircle(mAvatar, "", R.mipmap.default_avatar);
			mUserName.setText(getString(R.string.never_login));
		} else {
			this.loggedIn = true;
			mUserName.setText(user.username);
			ImageLoaderUtils.loadAsCircle(mAvatar, user.cover, R.mipmap.default_avatar);
		}
	}

	/**
	 * Builds the share card from built-in defaults. Each of the URL, title, description and icon
	 * from the remote share config replaces its default only when non-empty, so a config that has
	 * only a title still shares the default link and icon.
	 */
	private void shareApp() {
		if (config == null) {
			config = (ConfigEntity) AppStore.getInstance(getApplicationContext()).get("KEY_SAVE_APP_CONFIG");
		}

		String url = "https://app.example/static/share/index.html";
		String title = getString(R.string.app_name);
		String desc = getString(R.string.share_content);
		UMImage umImage;
		if (config != null && config.shareConfig != null) {
			if (!TextUtils.isEmpty(config.shareConfig.url)) {
				url = config.shareConfig.url;
			}
			if (!TextUtils.isEmpty(config.shareConfig.title)) {
				title = config.shareConfig.title;
			}
			if (!TextUtils.isEmpty(config.shareConfig.desc)) {
				desc = config.shareConfig.desc;
			}
			if (!TextUtils.isEmpty(config.shareConfig.icon)) {
				umImage = new UMImage(this, config.shareConfig.icon);
			} else {
				umImage = new UMImage(this, R.mipmap.icon_share);
			}
		} else {
			umImage = new UMImage(this, R.mipmap.icon_share);
		}
		// The current locale is appended as a language query parameter; with a locale value of en
		// the link ends in ?language=en.
		UMWeb umWeb = new UMWeb(url + "?language=" + Constants.LocaleConstants.currentLocale);
		umWeb.setTitle(title);
		umWeb.setDescription(desc);
		umWeb.setThumb(umImage);
		new ShareAction(this).withMedia(umWeb)
			.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
			.setCallback(shareListener).open();
	}

	/**
	 * Reads the user saved in AppStore under KEY_SAVE_USER each time the drawer opens, so the
	 * header reflects the stored login even if no login event arrived.
	 */
	public void openDrawer() {
		if (drawer != null) {
			drawer.openDrawer(Gravity.LEFT);
			AppStore appStore = AppStore.getInstance(getApplicationContext());
			User user = (User) appStore.get("KEY_SAVE_USER");
			updateUserInfo(user);
		}
	}

	/**
	 * Uses the bound drawer without a null check, so it must only run after view binding.
	 */
	public void closeDrawer() {
		if (drawer.isDrawerOpen(Gravity.LEFT)) {
			drawer.closeDrawers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the locale on every resume so a language changed in system settings is
		// reflected in later share links.
		Constants.LocaleConstants.setLocale(Utils.getSystemLanguage());
	}

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.color_status), 0);
		setTitleBarVisible(false);
		tabController = new TabSwitcher(mTabLayout);
		tabController.selectTab(TabSwitcher.TAB_HABIT);
		tabController.setOnTabClickListener((view, index) -> onTabSelected(view, index));
		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager());
		mViewPagerContainer.setAdapter(adapter);
		guideAddHabitDone = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_GUIDE_ADD_HABIT", false);
		mViewPagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar on the page the user swiped to, and shows the ad only on page
				// 0.
				tabController.selectTab(position);
				setAdVisible(position == 0);
				// Pages 0 to 2 get the standard status bar colour and any other page gets blue;
				// with two pages, only the standard colour occurs.
				if (position == 0) {
					StatusBarUtil.setColor(MainActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.color_status),
						0);

				} else if (position == 1) {
					StatusBarUtil.setColor(MainActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.color_status),
						0);
				} else if (position == 2) {
					StatusBarUtil.setColor(MainActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.color_status),
						0);
				} else {
					StatusBarUtil.setColor(MainActivity.this, ContextCompat.getColor(getApplicationContext(), R.color.color_status_blue),
						0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Page order sets the indices used everywhere else: 0 is HomeFragment and 1 is
		// HabitFragment.
		List<Fragment> fragments = new ArrayList<>();
		homeFragment = new HomeFragment();
		fragments.add(homeFragment);
		fragments.add(new HabitFragment());
		adapter.setFragments(fragments);
		// The first-open guide is added before the record, re-sign and language guides, so if more
		// than one appears, the later one lies on top.
		showFirstOpenGuide();
		showGuides();
		new AppHelper().showCommentGuide(this);

		AppStore appStore = AppStore.getInstance(getApplicationContext());
		ConfigEntity configEntity = (ConfigEntity) appStore.get("KEY_SAVE_APP_CONFIG");
		showAd(configEntity);
	}

	private void onTabSelected(View view, int index) {
		// The add tab opens the add-habit screen without changing pages; other tabs jump to their
		// page with no scroll animation.
		if (index == TabSwitcher.TAB_ADD) {
			navigateTo(AddHabitMouldActivity.class);
		} else {
			mViewPagerContainer.setCurrentItem(index, false);
		}

	}

	/**
	 * Shows the home guide only on the first open, unless the launch intent asks to cancel it.
	 */
	private void showFirstOpenGuide() {
		boolean notFirstOpen = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_NOT_FIRST_OPEN_APP", false);
		if (notFirstOpen) {
			return;
		}
		boolean shouldStop = handleCancelGuideIntent();
		if (shouldStop) {
			return;
		}

		showHomeGuide();
	}

	/**
	 * Looks for a Bundle stored under the extra named after this class's simple name. If its
	 * EXTRA_CANCEL_GUIDE flag is true, it switches to the habit page, opens the add-habit screen
	 * and marks the first open as done, then returns true so the home guide is skipped.
	 */
	private boolean handleCancelGuideIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}
		Bundle bundle = intent.getBundleExtra(MainActivity.class.getSimpleName());
		if (bundle == null) {
			return false;
		}
		boolean cancel = bundle.getBoolean("EXTRA_CANCEL_GUIDE", false);
		if (!cancel) {
			return false;
		}
		mViewPagerContainer.setCurrentItem(1);
		navigateTo(AddHabitMouldActivity.class);
		SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_NOT_FIRST_OPEN_APP", true);
		return true;
	}

	private void showGuides() {
		showRecordReSignGuide();
		showLanguageGuide();
	}

	/**
	 * Shown once, and only after the record guide has been seen. It stays on screen until its
	 * start button is tapped, which stores IS_GUIDE_RE_SIGN.
	 */
	private void showRecordReSignGuide() {
		boolean showedRecordGuide = SharedPreferencesUtil.getInstance(getApplicationContext())
			.get("IS_SHOWED_RECORD_GUIDE", false);
		if (!showedRecordGuide) {
			return;
		}
		boolean reSignGuideShowed = SharedPreferencesUtil.getInstance(getApplicationContext())
			.get("IS_GUIDE_RE_SIGN", false);
		if (reSignGuideShowed) {
			return;
		}
		guideShowing = true;
		View guideReSignView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_re_sign,
			null);
		// The no-op listener makes the overlay background consume taps so they do not reach the
		// pager underneath.
		guideReSignView.findViewById(R.id.bg_view).setOnClickListener(MainActivity::onEmptyClick);
		TextView date1 = (TextView) guideReSignView.findViewById(R.id.date1);
		TextView date2 = (TextView) guideReSignView.findViewById(R.id.date2);
		// Day offsets from today: -2 labels the day before yesterday and -1 labels yesterday.
		date1.setText(TimeUtils.getWeekAndDate(-2));
		date2.setText(TimeUtils.getWeekAndDate(-1));
		guideReSignView.findViewById(R.id.start).setOnClickListener(
			view -> onReSignGuideStart(guideReSignView, view));
		rootLayout.addView(guideReSignView);

	}

	private void onReSignGuideStart(View guideReSignView, View view) {
		guideShowing = false;
		rootLayout.removeView(guideReSignView);
		SharedPreferencesUtil.getInstance(getApplicationContext())
			.put("IS_GUIDE_RE_SIGN", true);

	}

	/**
	 * Shown once, only when the lowercased system language string contains "in" and the record
	 * guide has already been seen.
	 */
	private void showLanguageGuide() {
		if (!LanguageManager.getInstance().getSystemLanguage().toLowerCase().contains("in")) {
			return;
		}
		boolean showedHabitGuide = SharedPreferencesUtil.getInstance(getApplicationContext())
			.get("IS_SHOWED_RECORD_GUIDE", false);
		if (!showedHabitGuide) {
			return;
		}
		boolean shownLanguageGuide = SharedPreferencesUtil.getInstance(getApplicationContext())
			.get("IS_LANGUAGE_GUIDE", false);
		if (shownLanguageGuide) {
			return;
		}

		guideShowing = true;
		View languageView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_language, null);
		languageView.findViewById(R.id.bg_view).setOnClickListener((view) -> onSkipClick(view));
		languageView.findViewById(R.id.start).setOnClickListener(view -> onLanguageGuideStart(languageView, view));
		rootLayout.addView(languageView);

	}

	private void onLanguageGuideStart(View guideLanguage, View view) {
		guideShowing = false;
		rootLayout.removeView(guideLanguage);
		SharedPreferencesUtil.getInstance(getApplicationContext())
			.put("IS_LANGUAGE_GUIDE", true);

	}

	/**
	 * Adds the home guide overlay and keeps references to its parts for hideHomeGuide, the
	 * first-item binding and the margin updates. The card stays empty until a HomeFirstItemResult
	 * arrives.
	 */
	private void showHomeGuide() {
		EventUtils.event("guide_4start_show");
		guideShowing = true;
		guideView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_home, null);
		bgView = guideView.findViewById(R.id.bg_view);

		goalView = guideView.findViewById(R.id.goal);
		allowView = guideView.findViewById(R.id.allow);
		animView = (ImageView) guideView.findViewById(R.id.anim_view);
		// The anim_view background in the layout must be an AnimationDrawable, or this cast
		// throws.
		animDrawable = (AnimationDrawable) animView.getBackground();
		bgView.setOnClickListener((view) -> onBgClick(view));

		cardView = guideView.findViewById(R.id.card);
		guideTitle = (TextView) guideView.findViewById(R.id.guide_title);
		contentText = (TextView) guideView.findViewById(R.id.content);
		startButton = (TextView) guideView.findViewById(R.id.start);
		// The start button only hides parts of the overlay. guideView stays attached and
		// guideShowing stays true until a Sign or CancelGuide event removes it.
		startButton.setOnClickListener((view) -> hideHomeGuide(view));

		rootLayout.addView(guideView);
		// Today's page, once laid out, answers with its first habit, which fills the card.
		rootLayout.post(() -> EventBus.getDefault().post(new GetHomeFirstItem()));
	}

	/**
	 * The card becomes INVISIBLE rather than GONE so it keeps its space, while the animation,
	 * texts, button and background are removed from layout. The goal and allow views are left as
	 * they are.
	 */
	private void hideHomeGuide(View view) {
		stopGuideAnim();
		animView.setVisibility(View.GONE);

		cardView.setVisibility(View.INVISIBLE);
		guideTitle.setVisibility(View.GONE);
		contentText.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		bgView.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when the guide was never inflated or the animation is already running.
	 */
	private void startGuideAnim() {
		if (animDrawable == null) {
			return;
		}
		if (!animDrawable.isRunning()) {
			animDrawable.start();
		}
	}

	private void stopGuideAnim() {
		if (animDrawable == null) {
			return;
		}
		animDrawable.stop();
	}

	@SuppressLint("CheckResult")
	private void finishAddHabitGuide() {
		addHabitGuideShowing = false;
		guideAddHabitDone = true;
		rootLayout.removeView(addHabitGuideView);
		SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_NOT_FIRST_OPEN_APP", true);
		SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_GUIDE_ADD_HABIT", true);
	}

	/**
	 * Intentionally empty handlers that let guide backgrounds swallow taps.
	 */
	private static void onBgClick(View view) {

	}

	private static void onSkipClick(View view) {

	}

	private static void onEmptyClick(View view) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHomeFirstItemResultEvent(HomeFirstItemResult result) {
		if (result.habitDetailEntity == null) {
			return;
		}
		try {
			if (cardView != null) {
				bindHomeFirstItem(result.habitDetailEntity);
				startGuideAnim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddHabitEvent(AddHabit event) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onItemMarginTopEvent(ItemMarginTop event) {
		marginTop = event.marginTop;
		updateTopMargin();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignEvent(Sign event) {
		dismissSignGuide();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSignSuccessEvent(SignSuccess event) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCancelGuideEvent(CancelGuide event) {
		try {
			setGuideDismissed(true);
			guideShowing = false;
			rootLayout.removeView(guideView);
			SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_NOT_FIRST_OPEN_APP", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setGuideDismissed(boolean dismissed) {

	}

	/**
	 * Offers the add-widget dialog on back presses until its counter reaches 3. For example,
	 * counts 0, 1 and 2 show the dialog and return true, while 3 returns false. Confirming adds
	 * one to the count and leaves the screen. Skipping sets the count to 3 and opens the widget
	 * skin screen, so the dialog stops appearing.
	 */
	private boolean showAddWidgetGuide() {
		int showedCount = SharedPreferencesUtil.getInstance(getApplicationContext())
			.get("GUIDE_ADD_WIDGET_ADD_HABIT", 0);
		if (showedCount >= 3) {
			return false;
		}
		DialogUtils.showGuideAddDialog(this, view -> onAddWidgetGuideConfirm(showedCount, view),
			view -> onAddWidgetGuideSkip(view));
		return true;
	}

	private void onAddWidgetGuideConfirm(int showedCount, View view) {
		SharedPreferencesUtil.getInstance(getApplicationContext()).put("GUIDE_ADD_WIDGET_ADD_HABIT", showedCount + 1);
		finish();

	}

	private void onAddWidgetGuideSkip(View view) {
		SharedPreferencesUtil.getInstance(getApplicationContext()).put("GUIDE_ADD_WIDGET_ADD_HABIT", 3);
		navigateTo(WidgetSkinActivity.class);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConfigUpdateEvent(ConfigUpdate event) {
		showAd(event.configEntity);
	}

	/**
	 * Records the next-step event, then removes the home guide overlay and clears guideShowing.
	 */
	private void dismissSignGuide() {
		try {
			EventUtils.event("guide_5next_show");
			setGuideDismissed(true);
			guideShowing = false;
			rootLayout.removeView(guideView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the guide card at the item's offset plus the edge size. For example, marginTop 120
	 * with an edge size of 16 px gives a top margin of 136. It runs both when the offset arrives
	 * and after the card is bound, so whichever comes second applies the value.
	 */
	private void updateTopMargin() {
		if (marginTop <= 0 || cardView == null) {
			return;
		}
		ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
		cardParams.topMargin = marginTop + getResources().getDimensionPixelSize(R.dimen.edge_size);

	}

	/**
	 * Draws the card like an unsigned item on a white background with gray text, taking the
	 * colour, title, times and icon from the habit.
	 */
	private void bindHomeFirstItem(HabitDetailEntity habitDetailEntity) {
		TextView title = (TextView) cardView.findViewById(R.id.title);
		TextView time = (TextView) cardView.findViewById(R.id.time);
		CircleView avatarBg = (CircleView) cardView.findViewById(R.id.avatar_bg);
		GradientCard bgCard = (GradientCard) cardView.findViewById(R.id.bg_card);
		ImageView ivIcon = (ImageView) cardView.findViewById(R.id.icon);
		title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray));
		time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray));
		bgCard.setGradientColors(new int[] {Color.WHITE, Color.WHITE});
		// An empty highColor falls back to the dark primary colour; otherwise the string is
		// parsed, and an invalid one throws into the caller's catch.
		int avatarColor = TextUtils.isEmpty(habitDetailEntity.content.highColor)
			? ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark)
			: Color.parseColor(habitDetailEntity.content.highColor);

		avatarBg.setColor(avatarColor);
		// A habit without a title shows its id instead.
		title.setText(TextUtils.isEmpty(habitDetailEntity.content.title) ? habitDetailEntity.id + "" : habitDetailEntity.content.title);
		time.setText(
			getString(R.string.template_time_select, String.valueOf(habitDetailEntity.actionBeginTime),
				String.valueOf(habitDetailEntity.actionEndTime)));
		// A signed habit shows the completed icon instead of its own white icon.
		if (habitDetailEntity.sign) {
			ImageLoaderUtils.load(ivIcon, R.mipmap.icon_complete);
		} else {
			ImageLoaderUtils.load(ivIcon, habitDetailEntity.content.whiteIcon);
		}
		updateTopMargin();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterWidgetReceiver();
	}

	@Override
	public void onBackPressed() {
		boolean showed = showAddWidgetGuide();
		if (showed) {
			return;
		}
		if (addHabitGuideShowing) {
			finishAddHabitGuide();
			return;
		}
		if (guideShowing) {
			return;
		}

		// The exit interstitial ad is prepared on every back press that reaches the exit check,
		// including the first one that only shows the toast.
		AdManager.getInstance().initExitInterAd(getApplicationContext());
		long currentTime = System.currentTimeMillis();
		// Two-press exit. A press at 10000 ms shows the toast. A press at 11200 ms is 1200 ms
		// later and exits. A press at 12000 ms instead would be 2000 ms later and would show the
		// toast again.
		if (currentTime - lastBackPressTime > 1500) {
			ToastUtils.showShortNow(R.string.tip_back_finish);
			lastBackPressTime = currentTime;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Registers a DefaultWidgetProvider at runtime for widget updates and the item-click, refresh
	 * and sign-status actions, so these broadcasts reach it while this screen exists.
	 */
	private void registerWidgetReceiver() {
		widgetReceiver = new DefaultWidgetProvider();

		IntentFilter filter = new IntentFilter();
		filter.addAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		filter.addAction("com.peldelin.ACTION_ITEM_CLICK");
		filter.addAction("com.peldelin.RECEIVER_REFRESH");
		filter.addAction("com.peldelin.RECEIVER_SIGN_STATUS_CHANGE");
		registerReceiver(widgetReceiver, filter);

	}

	/**
	 * Can be called more than once: the reference is cleared after unregistering, so a second call
	 * returns early.
	 */
	private void unregisterWidgetReceiver() {
		if (widgetReceiver == null) {
			return;
		}
		unregisterReceiver(widgetReceiver);
		widgetReceiver = null;
	}

	/**
	 * Pager adapter over a fixed fragment list; getCount is 0 until setFragments supplies the
	 * list.
	 */
	private static class FragmentListAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public FragmentListAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}

		/**
		 * Empty on purpose: skipping the superclass call keeps pages attached when the pager would
		 * otherwise tear them down, so each fragment keeps its view.
		 */
		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

		}

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
			notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when no ad is attached; otherwise the ad is shown or removed from layout.
	 */
	private void setAdVisible(boolean visible) {
		if (adView == null) {
			return;
		}
		adView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the ad from the given config at the bottom right, or removes it when ads are not
	 * allowed. An existing ad view is detached before it is added again, because a view cannot
	 * have two parents. Its click handlers are rebound to the latest config.
	 */
	private void showAd(ConfigEntity configEntity) {
		if (!AdManager.getInstance().canShowAds()) {
			removeAd();
			return;
		}
		if (adView == null) {
			adView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_ad, null);
		} else {
			rootLayout.removeView(adView);
		}

		ImageView content = (ImageView) adView.findViewById(R.id.ad_content);

		adView.findViewById(R.id.close_ad).setOnClickListener(view -> onCloseAdClick(view));
		ImageLoaderUtils.load(content, configEntity.adConfig.icon);
		adView.setOnClickListener((view -> onAdClick(configEntity, view)));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ad_margin_bottom);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.ad_margin_right);
		rootLayout.addView(adView, params);
	}

	private void onCloseAdClick(View view) {
		removeAd();
	}

	/**
	 * Opens the ad's link from the config that was current when showAd last ran.
	 */
	private void onAdClick(ConfigEntity configEntity, View view) {
		WebViewActivity.start(this, configEntity.adConfig.url);
	}

	/**
	 * Clearing the reference makes the next showAd inflate a fresh view.
	 */
	private void removeAd() {
		if (adView == null) {
			return;
		}
		rootLayout.removeView(adView);
		adView = null;
	}
}
