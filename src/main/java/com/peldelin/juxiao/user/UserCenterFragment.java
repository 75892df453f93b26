/*
 * Shows the current user's header, links to other screens and a language picker. The header comes
 * from the user cached in AppStore when data loads, and from UserManager whenever a
 * LoginStatusChange arrives over EventBus. Both paths go through refreshUserState, which also sets
 * the loggedIn flag that gates avatar and edit taps. The language list and picker are built in
 * onCreate. Choosing a language updates the locale constant, the server, shared preferences and
 * LanguageManager, then restarts MainActivity as a fresh task.
 */
package com.peldelin.juxiao.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseFragment;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.LanguageEntity;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.LoginStatusChange;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment {

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.login)
    View mBtnLogin;
    @BindView(R.id.edit)
    View mEdit;
    @BindView(R.id.language_content)
    TextView mLanguageContent;
    /**
     * Set only by refreshUserState, and false until the first refresh, so avatar and edit taps do
     * nothing before data loads.
     */
    private boolean loggedIn;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_user_center;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(tag, "this onCreate");
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, so this belongs in a callback that runs once per instance.
        EventBus.getDefault().register(this);
        // The language list must be filled before initLanguagePicker hands it to the picker, or the
        // picker gets an empty list.
        initLanguages();
        initLanguagePicker();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        L.d(tag, "================initView=========================");
        // Set once per view creation; a language change restarts MainActivity instead of updating
        // this text.
        mLanguageContent.setText(LanguageManager.getInstance().getLanguageName());
    }

    @Override
    protected void loadData() {
        super.loadData();
        EventUtils.event("tab1_more_show");
        // A null user under "KEY_SAVE_USER" is treated as logged out.
        User user = (User) AppStore.getInstance(activity.getApplicationContext()).get("KEY_SAVE_USER");
        refreshUserState(user);
    }

    /**
     * With no user, the login button shows and name and edit hide. With a user, name and edit
     * show, the name is filled and the avatar loads from user.cover. Both cases pass
     * R.mipmap.default_avatar as the fallback image.
     */
    private void refreshUserState(User user) {
        if (user == null) {
            loggedIn = false;
            mEdit.setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.VISIBLE);
            mUserName.setVisibility(View.GONE);
            ImageLoaderUtils.loadAsCircle(mAvatar, "", R.mipmap.default_avatar);
        } else {
            loggedIn = true;
            mEdit.setVisibility(View.VISIBLE);
            mBtnLogin.setVisibility(View.GONE);
            mUserName.setVisibility(View.VISIBLE);
            mUserName.setText(user.username);
            ImageLoaderUtils.loadAsCircle(mAvatar, user.cover, R.mipmap.default_avatar);
        }
    }

    @OnClick({R.id.avatar_bg, R.id.login, R.id.edit, R.id.language, R.id.reminder, R.id.feedback, R.id.widget})
    public void handleOnclick(View v) {
        switch (v.getId()) {
            case R.id.avatar_bg:
            case R.id.edit:
                // Avatar and edit share this branch, and both are ignored while logged out.
                if (loggedIn) {
                    EventUtils.event("tab1_more_zone_click");
                    navigateTo(UserActivity.class);
                }
                break;
            case R.id.language:
                EventUtils.event("tab1_more_lang_click");
                // Rebuilds the picker if the field is null; if it is still null, nothing is shown.
                if (languagePicker == null){
                    initLanguagePicker();
                }
                if (languagePicker == null){
                    return;
                }
                // Preselects a row by the index order of initLanguages: a locale containing "en"
                // selects 2 (en-US), one with both "zh" and "tw" selects 1 (zh-TW), and any other
                // selects 0 (zh-CN). For example, "zh-TW" lowercases to "zh-tw", has no "en", and
                // selects 1.
                if (Constants.LocaleConstants.currentLocale.toLowerCase().contains("en")){
                    languagePicker.setSelectOptions(2);
                }else if (Constants.LocaleConstants.currentLocale.toLowerCase().contains("zh") && Constants.LocaleConstants.currentLocale.toLowerCase().contains("tw")){
                    languagePicker.setSelectOptions(1);
                }else
                    languagePicker.setSelectOptions(0);
                languagePicker.show();
                break;
            case R.id.reminder:
                navigateTo(SettingActivity.class);
                EventUtils.event("tab1_more_set_click");
                break;
            case R.id.feedback:
                EventUtils.event("tab1_more_set_feedb_click");
                break;
            case R.id.login:
                EventUtils.event("tab1_more_login_click");
                navigateTo(LoginActivity.class);
                break;
            case R.id.widget:
                navigateTo(WidgetSkinActivity.class);
                break;
        }
    }

    /**
     * Index 0 must stay zh-CN, 1 zh-TW and 2 en-US, because the preselect in handleOnclick and the
     * languageType mapping in the picker callback use these positions. Calling this again would
     * append duplicates.
     */
    private void initLanguages() {
        languages.add(new LanguageEntity("简体中文", "zh-CN"));
        languages.add(new LanguageEntity("繁體中文", "zh-TW"));
        languages.add(new LanguageEntity("ENGLISH", "en-US"));
    }

    private List<LanguageEntity> languages = new ArrayList<>();
    private com.bigkoo.pickerview.view.OptionsPickerView<LanguageEntity> languagePicker;

    /**
     * The submit callback gets the chosen row in options1 and applies that language to the
     * Constants locale, the server, "LANGUAGE_TYPE" in shared preferences and LanguageManager
     * before restarting MainActivity.
     */
    private void initLanguagePicker() {
        languagePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            initTimePickerData();
            final LanguageEntity language = languages.get(options1);
            Constants.LocaleConstants.setLocale(language.value);
            // Not awaited; the local steps below run whatever the server returns.
            saveLanguage(language.value);
            SharedPreferencesUtil.getInstance(App.appContext).put("LANGUAGE_TYPE", language.value);
            LanguageManager languageManager = LanguageManager.getInstance();
            // Maps the row to a LanguageManager type: row 2 (en-US) keeps 1, row 1 (zh-TW) becomes
            // 4, and row 0 (zh-CN) becomes 3 through the last branch.
            int languageType = 1;//en
            if (options1 == 1){
                languageType = 4;
            }else if (options1 != 2){
                languageType = 3;
            }
            languageManager.updateLanguage(languageType);
            Intent intent = new Intent(activity, MainActivity.class);
            // CLEAR_TASK with NEW_TASK discards the current activity stack and starts MainActivity
            // as its root, so screens are rebuilt under the new locale.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        })
                .setCancelText(" ")
                .setSubmitColor(ContextCompat.getColor(App.appContext, R.color.color_green))
                .setSubmitText(getString(R.string.ok))
                .setTitleBgColor(Color.WHITE)
                .setTitleText(getString(R.string.setting_language))
                .setTitleColor(ContextCompat.getColor(App.appContext, R.color.text_gray))
                .build();
        // The picker keeps the list it is given, so it relies on languages staying in the order
        // set in initLanguages.
        languagePicker.setPicker(languages);
    }

    /**
     * Sends the value with a null first argument. Both callbacks are empty, so a failure is
     * neither shown nor retried.
     */
    private void saveLanguage(String value) {
        RxHelper.applyHttpTransformer(ApiClient.getInstance()
                .getApiService()
                .updateLanguage(null, value))
                .subscribe(new ResponseObserver<Object>() {

                    @Override
                    public void error(BaseException exception) {
                    }

                    @Override
                    public void response(Object response) {
                    }
                });
    }

    /**
     * Loads time picker data on a new thread and observes it on the main thread, where success and
     * failure are only logged. It starts before the locale changes.
     */
    @SuppressLint("CheckResult")
    private void initTimePickerData() {
        CalendarTimeManager.getInstance()
                .loadTimePickerData(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<TimePickerEntity>() {

                    @Override
                    public void onResult(TimePickerEntity response) {
                        L.d("TAG_DEBUG", "================init time picker data complete==========");
                    }

                    @Override
                    public void onFailure(BaseException e) {
                        L.e("TAG_DEBUG", e.getMessage());
                    }
                });
    }

    /**
     * Rereads UserManager instead of the event, so whoever posts must update UserManager first.
     * Main-thread delivery is needed because refreshUserState touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(LoginStatusChange change) {
        refreshUserState(UserManager.getInstance().getUser());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
