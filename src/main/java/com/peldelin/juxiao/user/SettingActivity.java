/*
 * Settings screen whose rows open SettingRemindActivity or SettingExternalActivity, copy the
 * device id, open the privacy or service web pages, or pick the app language. Language choices
 * flow from languageList into an options picker built in initData. Picking one sets the locale
 * constant, reports it to the server and saves it in preferences. It then passes a numeric code to
 * LanguageManager and restarts MainActivity in a new task. initLanguages must run before
 * buildLanguagePicker so the picker receives the filled list.
 */
package com.peldelin.juxiao.user;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.WebActivity;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.LanguageEntity;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.user_id)
    TextView mUserId;
    @BindView(R.id.language_content)
    TextView mLanguageContent;

    /**
     * Built in initData and rebuilt by the language row click if it is still null.
     */
    private OptionsPickerView<LanguageEntity> languagePicker;
    /**
     * Order matters: the picked index is used directly as a list index and mapped to
     * LanguageManager codes. Index 0 is simplified Chinese, 1 traditional Chinese and 2 English.
     */
    private List<LanguageEntity> languageList = new ArrayList<>();

    @Override
    protected TitleBar createTitleBarHelper(View titleBarView) {
        return new TitleBar(titleBarView)
                .hideBack()
                .setBackIconRes(R.mipmap.icon_back_white)
                .setTitleColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.text_gray))
                .setTitleRes(R.string.title_setting);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
        // The user_id row displays this literal version string, while clicking it copies the
        // device id instead.
        mUserId.setText("1.4.5");
        mLanguageContent.setText(LanguageManager.getInstance().getLanguageName());
        initLanguages();
        buildLanguagePicker();
    }

    /**
     * A single handler serves all six rows; the branch is chosen by the clicked view's id.
     */
    @OnClick({R.id.remind, R.id.external, R.id.user_id, R.id.privacy, R.id.policy, R.id.language})
    public void handleOnclick(View view) {
        if (view.getId() == R.id.remind) {
            navigateTo(SettingRemindActivity.class);
        } else if (view.getId() == R.id.external) {
            navigateTo(SettingExternalActivity.class);
        } else if (view.getId() == R.id.user_id) {
            // If getSystemService returns null, the click does nothing and no toast appears.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // The clip has a null label and carries the device id from Utils, not the version
                // text shown in the row.
                ClipData clipData = ClipData.newPlainText(null, Utils.getDeviceId(getApplicationContext()));
                cm.setPrimaryClip(clipData);
                ToastUtils.showShortNow("copy success");
            }
        } else if (view.getId() == R.id.privacy) {
            WebActivity.start(this, "https://www.appmaker.example/policy/app_privacy.html");
        } else if (view.getId() == R.id.policy) {
            WebActivity.start(this, "https://www.appmaker.example/policy/app_service.html");
        } else if (view.getId() == R.id.language) {
            EventUtils.event("tab1_more_lang_click");
            if (languagePicker == null) {
                buildLanguagePicker();
            }
            if (languagePicker == null) {
                return;
            }
            // Preselects the current locale: a locale containing "en" gives index 2, one
            // containing both "zh" and "tw" gives 1, and anything else stays 0. For "zh-TW",
            // lowercased to "zh-tw", the "en" test fails and the second test matches, so level is
            // 1. The "en" test runs first, so any locale string containing "en" wins.
            int level = 0;
            if (Constants.LocaleConstants.currentLocale.toLowerCase().contains("en")) {
                level = 2;
            } else if (Constants.LocaleConstants.currentLocale.toLowerCase().contains("zh")
                    && Constants.LocaleConstants.currentLocale.toLowerCase().contains("tw")) {
                level = 1;
            }
            languagePicker.setSelectOptions(level);
            languagePicker.show();
        }
    }


    private void initLanguages() {
        languageList.add(new LanguageEntity("简体中文","zh-CN"));
        languageList.add(new LanguageEntity("繁體中文","zh-TW"));
        languageList.add(new LanguageEntity("ENGLISH","en-US"));
    }

    private void buildLanguagePicker() {
        // The lambda forwards the picked indices; only options1 is used, since the list feeds a
        // single column.
        languagePicker = new OptionsPickerBuilder(this, (int options1, int options2, int options3, View v) -> onLanguagePicked(options1, options2, options3, v))
                .setCancelText(" ")
                .setSubmitColor(ContextCompat.getColor(App.appContext, R.color.color_green))
                .setSubmitText(getString(R.string.ok))
                .setTitleBgColor(Color.WHITE)
                .setTitleText(getString(R.string.setting_language))
                .setTitleColor(ContextCompat.getColor(App.appContext, R.color.text_gray))
                .build();
        // Receives the list already filled by initLanguages, in the same order the index mapping
        // below expects.
        languagePicker.setPicker(languageList);

    }

    private void onLanguagePicked(int options1, int options2, int options3, View v) {
        // Starts a background reload of the calendar time-picker data; its result is only logged
        // and does not delay the restart below.
        initTimePickerData();
        LanguageEntity language = languageList.get(options1);
        Constants.LocaleConstants.setLocale(language.value);
        reportLanguage(language.value);
        // Stores the locale tag, such as "en-US", under LANGUAGE_TYPE.
        SharedPreferencesUtil.getInstance(App.appContext).put("LANGUAGE_TYPE", language.value);
        // Maps the picker index to LanguageManager codes: 0 gives 3, 1 gives 4 and 2 gives 1. For
        // English, options1 is 2, the first test fails and the nested test yields 1.
        LanguageManager.getInstance().updateLanguage(options1 == 1 ? 4 : (options1 == 2 ? 1 : 3));// position == 0 简体,position == 1 繁体,position == 2 英文
        // 重启Mainactivity
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, including this screen,
        // so MainActivity starts fresh after the language change.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void reportLanguage(String value) {
        // The first argument is passed as null, and both callbacks are empty, so the report's
        // outcome, success or error, is ignored.
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().reportLanguage(null, value))
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void error(BaseException exception) {

                    }

                    @Override
                    public void response(Object entity) {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void initTimePickerData() {
        // Loads on a new thread and delivers on the main thread; both success and failure are only
        // logged.
        CalendarTimeManager.getInstance().loadTimePickerData(true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<TimePickerEntity>() {
                    @Override
                    public void onResult(TimePickerEntity baseData) {
                        L.d("TAG_DEBUG", "================init time picker data complete==========");
                    }

                    @Override
                    public void onFailure(BaseException e) {
                        L.e("TAG_DEBUG", e.getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }
}
