/*
 * Hosts a subclass layout inside a shared frame that adds an optional title bar, a loading overlay
 * and an MVP presenter. onCreate fixes the order: beforeSetContentView, the act_base frame, title
 * bar setup, subclass layout inflation, view binding, presenter creation and attach, handleIntent,
 * initData, optional afterLayoutReady, then EventBus registration. onDestroy unregisters from
 * EventBus, then releases and detaches the presenter. The loading overlay and the empty tip share
 * one lazily inflated view that is added to rootLayout, and loadingShown records whether that view
 * is attached. A touch outside a focused EditText hides the keyboard, and a UserInvalid event logs
 * the user out and opens LoginActivity.
 */
package com.peldelin.juxiao.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.router.RouterCenter;
import com.peldelin.juxiao.base.swipe.SwipeBackActivity;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.model.event.UserInvalid;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 *
 * 提供一些统一的行为如下：
 * 1. 设置统一Toolbar
 * 2. 设置加载loading视图
 * 3. 设置切换语言类型
 * 4. 设置触摸事件等
 *
 */
public abstract class BaseActivity<P extends ViewContracts.Presenter<V>, V extends ViewContracts.ViewContract>
        extends SwipeBackActivity
        implements ViewContracts.ViewContract {

    /**
     * 添加模式 标识
     */
    public static final String ADD_FLAG_KEY = "KEY_IS_ADD";
    /**
     * 来自 通知标识
     */
    public static final String FROM_NOTIFY_KEY = "KEY_IS_FRMO_NOTIFI";

    /**
     * Null when createTitleBarHelper returns null; the title bar view is then hidden and no back
     * listener is set.
     */
    protected TitleBar titleBarHelper;

    /**
     * May be null, and every use in this class checks for null first.
     */
    protected P presenter;

    /**
     * The root_layout frame from act_base. The subclass layout is inflated into it, and the
     * loading view is added to it and removed from it.
     */
    protected FrameLayout rootLayout;

    /**
     * Read once at construction from the runtime class, so each subclass gets its own name.
     */
    protected final String simpleName = getClass().getSimpleName();

    protected View titleBar;

    /**
     * Inflated on first use by showEmptyTip or showLoadingView and then reused by both;
     * hideLoading detaches it from rootLayout but keeps this reference.
     */
    private View loadingView;

    /**
     * True while loadingView is attached to rootLayout. hideLoading resets it, and onKeyDown reads
     * it so that back can dismiss the overlay.
     */
    private boolean loadingShown;

    private String pageTitle;

    protected boolean enableBackFlag;

    /**
     * 空提示视图
     */
    private View emptyView;

    private TextView emptyTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before act_base is set, so subclass work here sees no views yet.
        beforeSetContentView();
        setContentView(R.layout.act_base);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        titleBar = findViewById(R.id.title_bar);
        // Subclasses get a title bar by overriding createTitleBarHelper; the default null hides
        // it.
        titleBarHelper = createTitleBarHelper(titleBar);
        if (titleBarHelper == null) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            setupTitleBarListener();
        }

        // attachToRoot is true, so the subclass layout becomes a child of rootLayout.
        getLayoutInflater().inflate(getLayoutId(), rootLayout, true);
        // Binding comes after inflation so that views from the subclass layout can be found.
        ButterKnife.bind(this);
        // The presenter is created after binding and attached before handleIntent and initData, so
        // both of those can call it.
        this.presenter = createPresenter();
        if (this.presenter != null) {
            this.presenter.attachView(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        // savedInstanceState is null on a first launch.
        initData(savedInstanceState);

        // afterLayoutReady runs only when a subclass returns true from isLazyInit; by default both
        // do nothing.
        if (isLazyInit()) {
            afterLayoutReady();
        }
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化Toolbar点击事件
     */
    private void setupTitleBarListener() {
        // The finish listener goes on the back icon only when isBackHidden() returns true;
        // otherwise no listener is set here.
        if (titleBarHelper.isBackHidden()) {
            titleBarHelper.getBackIcon().setOnClickListener(clickListener);
        }
    }

    public View getTitleBar() {
        return titleBar;
    }

    /**
     * The activity creates TitleBar helper instance in this method.
     *
     * @param titleBar TitleBar view
     * @return The title bar helper instance
     */
    protected TitleBar createTitleBarHelper(View titleBar) {
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context passed to super is the one LanguageManager returns for newBase, so resources
        // this activity loads resolve through it.
        super.attachBaseContext(LanguageManager.getInstance().attachBaseContext(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            /**
             * 解决输入框焦点问题，仅当是 {@link EditText} 才调用隐藏键盘的方法
             */
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // getCurrentFocus can be null, and isTouchOutsideEditText treats null as not
                // outside, so the keyboard is left alone.
                View v = getCurrentFocus();
                if (isTouchOutsideEditText(v, ev)) {
                    Utils.hideSoftInput(v);
                }
                // ACTION_DOWN always goes through normal dispatch after the keyboard check.
                return super.dispatchTouchEvent(ev);
            }
            // If the window consumes the event, super is skipped. Otherwise, and after any
            // exception, only onTouchEvent below runs, so the views get the event once.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        // Exceptions thrown while dispatching are swallowed, and the event falls through to
        // onTouchEvent.
        return onTouchEvent(ev);
    }

    /**
     * 点击的不是EditText
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // The view's window position is compared with the event's x and y using strict
        // inequalities, so a touch exactly on an edge counts as outside. For an EditText at (100,
        // 200) sized 300 by 50, a touch at (250, 220) is inside and returns false, while (50, 220)
        // fails x > 100 and returns true. A null or non-EditText view returns false.
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(ev.getX() > left)
                    || !(ev.getX() < right)
                    || !(ev.getY() > top)
                    || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * Shared listener that finishes the activity; setupTitleBarListener attaches it to the back
     * icon.
     */
    protected View.OnClickListener clickListener = this::finishOnClick;

    private void finishOnClick(View v) {
        finish();
    }

    protected void setTitleBarVisible(boolean visible) {
        // Works even when there is no helper, because titleBar always comes from act_base.
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 子实现类中处理
     */
    public void showMessageRes(@StringRes int resourceId) {
        showMessageResAction(resourceId, null);
    }

    /**
     * Every message method ends in showMessageWithAction; the resource variants turn the id into a
     * string first.
     */
    public void showMessageResAction(@StringRes int resourceId, View.OnClickListener listener) {
        showMessageWithAction(getString(resourceId), listener);
    }

    /**
     * Empty here, so each message call does nothing unless a subclass overrides it.
     * showDefaultMessage and showDefaultWithAction pass a null msg.
     */
    public void showMessageWithAction(String msg, View.OnClickListener listener) {
    }

    /**
     * 子实现类中处理
     */
    public void showMessage(String message) {
        showMessageWithAction(message, null);
    }


    public void showDefaultMessage() {
        showMessageWithAction(null, null);
    }

    public void showDefaultWithAction(View.OnClickListener onClickListener) {
        showMessageWithAction(null, onClickListener);
    }

    /**
     * 显示空的view
     */
    protected void showEmptyTip(String tip, String des) {
        // Shares loadingView with the loading overlay. tip and des are written to its empty_tip
        // and empty_tip_des texts, which are made visible.
        if (loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
            loadingView = inflater.inflate(R.layout.layout_loading, null);
        }

        TextView loadingText = (TextView) loadingView.findViewById(R.id.empty_tip);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(tip);

        loadingText = (TextView) loadingView.findViewById(R.id.empty_tip_des);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(des);

        // The view is added only when it is not already attached; if loading is on screen, the
        // texts change on the view already attached.
        if (!loadingShown) {
            rootLayout.addView(loadingView);
        }
        loadingShown = true;
    }

    /**
     * 显示loading视图
     *
     * @param message 未使用
     */
    private void showLoadingView(String message) {
        if (loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
            loadingView = inflater.inflate(R.layout.layout_loading, null);
        }
        rootLayout.addView(loadingView);
        loadingShown = true;
    }

    /**
     * 显示默认Loading
     */
    @Override
    public void showDefaultLoading() {
        showLoading(null, true);
    }

    /**
     * 设置Loading状态
     *
     * @param state true显示Loading，false不显示
     */
    @Override
    public void setLoading(boolean state) {
        showLoading(null, state);
    }

    @Override
    public void showLoading(String message, boolean displayDefaultIfNoMessage) {
        // Detaching first lets showLoadingView add the view without checking, since Android
        // rejects adding a view that already has a parent.
        hideLoading();
        // A null or empty message becomes the loading string only when displayDefaultIfNoMessage
        // is true; otherwise it passes through unchanged.
        if (displayDefaultIfNoMessage && TextUtils.isEmpty(message)) {
            message = getString(R.string.loading);
        }
        showLoadingView(message);
    }

    @Override
    public void hideLoading() {
        // Only an attached view is removed, and only then is clearDisposables called on a
        // BasePresenter. loadingShown is reset in every case.
        if (loadingShown && loadingView != null) {
            rootLayout.removeView(loadingView);
            if (presenter != null && presenter instanceof BasePresenter) {
                BasePresenter basePresenter = (BasePresenter) presenter;
                basePresenter.clearDisposables();
            }
        }
        loadingShown = false;
    }

    /**
     * ListView显示或不显示空View
     *
     * @param remove true删除，false不删除
     */
    public void dismissEmptyView(boolean remove) {
        // Returns early while emptyView is null. With remove false the view stays in rootLayout
        // but is GONE; with true it is detached and both references are dropped.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (remove) {
            rootLayout.removeView(emptyView);
            emptyView = null;
            emptyTip = null;
        }
    }

    /**
     * Token失效处理
     *
     * @param invalid event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(UserInvalid invalid) {
        // Skipped on the login screen itself, so a UserInvalid event there does not open another
        // LoginActivity.
        if (this instanceof LoginActivity) {
            return;
        }
        ToastUtils.showShortNow(invalid.message);
        // 清除User
        UserManager.getInstance().logout();
        // 打开登录界面
        navigateTo(LoginActivity.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 解注册EventBus
        EventBus.getDefault().unregister(this);
        // EventBus is unregistered before the presenter is touched, so no event arrives during
        // teardown. release runs before detachView, and then the field is nulled.
        if (presenter != null) {
            presenter.release();
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses an attached loading overlay and consumes the key, which also runs
        // clearDisposables through hideLoading. With exactly one fragment back-stack entry the
        // activity finishes rather than letting default handling pop that entry. Any other count,
        // and any other key, goes to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (loadingShown) {
                hideLoading();
                return true;
            } else {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    this.finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * Every navigate method hands off to RouterCenter.INSTANCE.pageRouter with this activity as
     * context; the static variants accept any Context.
     */
    public void navigateTo(Class<?> clazz) {
        RouterCenter.INSTANCE.pageRouter(this, clazz);
    }

    /**
     * 跳转新的Activity并传递Bundle参数
     */
    public void navigateToWithBundle(Class<?> clazz, Bundle bundle) {
        RouterCenter.INSTANCE.pageRouter(this, clazz, bundle);
    }

    /**
     * 跳转新的Activity并传递Bundle参数
     */
    public void navigateToWithExtras(Class<?> clazz, Bundle bundle, Bundle options) {
        // Passes -1 as the request code so that bundle and options can go through the
        // five-argument form.
        RouterCenter.INSTANCE.pageRouter(this, clazz, -1, bundle, options);
    }


    /**
     * for fragment start a page
     *
     * @param clazz  target page
     * @param bundle args
     */
    public static void navigateFrom(Context context, Class<?> clazz, Bundle bundle) {
        RouterCenter.INSTANCE.pageRouter(context, clazz, bundle);
    }

    /**
     * 使用onActivityResult返回值
     *
     * @param requestCode 请求码
     */
    public void navigateForResult(Class<?> clazz, int requestCode) {
        RouterCenter.INSTANCE.pageRouter(this, clazz, requestCode);
    }

    /**
     * 使用onActivityResult返回值
     *
     * @param requestCode 请求码
     * @param bundle      传递的参数
     */
    public void navigateForResultWithBundle(Class<?> clazz, int requestCode, Bundle bundle) {
        RouterCenter.INSTANCE.pageRouter(this, clazz, requestCode, bundle);
    }

    /**
     * 使用onActivityResult返回值
     *
     * @param requestCode 请求码
     * @param bundle      传递的参数
     */
    public static void navigateForResultFrom(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        RouterCenter.INSTANCE.pageRouter(context, clazz, requestCode, bundle);
    }

    /**
     * 使用onActivityResult返回值
     *
     * @param requestCode 请求码
     * @param bundle      传递的参数
     */
    public void navigateForResultWithExtras(Class<?> clazz, int requestCode, Bundle bundle, Bundle options) {
        RouterCenter.INSTANCE.pageRouter(this, clazz, requestCode, bundle, options);
    }

    /**
     * Used for dynamic add fragment
     *
     * @param containerViewId target container ViewId
     * @param fragment        to be add fragment to do layout
     */
    public void addFragment(@IdRes int containerViewId, Fragment fragment) {
        // commit schedules the transaction rather than running it at once, and it throws if called
        // after the activity has saved its state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerViewId, fragment);
        transaction.commit();
    }

    /**
     * The layout inflated into rootLayout during onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图后处理
     *
     * @param bundle 保存的bundle数据
     */
    protected abstract void initData(@Nullable Bundle bundle);

    /**
     * 创建 presenter对象
     */
    protected abstract P createPresenter();

    /**
     * Called from onCreate after initData, and only when isLazyInit returns true.
     */
    protected void afterLayoutReady() {

    }

    protected boolean isLazyInit() {
        return false;
    }

    /**
     * Receives the launching intent before initData, and only when getIntent is non-null.
     */
    protected void handleIntent(Intent intent) {

    }

    /**
     * 能在setContentView之前做的初始化操作
     */
    protected void beforeSetContentView() {

    }

}
