/*
 * Keeps the app's chosen display language as an int code in shared preferences under
 * "LANGUAGE_TYPE_INT", turns it into a Locale cached in mAppLocal, and applies that Locale to
 * resources. updateLanguage stores a new code, clears the cache and rewrites the application's
 * resource configuration. attachBaseContext applies the same Locale to a context being attached:
 * on API 24 and later it wraps the context, and below that it rewrites the shared resources. Code
 * 0, or any unknown code, follows the system locale.
 */
package com.peldelin.juxiao.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import com.peldelin.juxiao.App;

import java.util.Locale;

public class LanguageManager {
    public static final String TAG = "LanguageManager";
    /**
     * 跟随系统
     */
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    /**
     * 英文
     */
    public static final int LANGUAGE_EN = 1;
    /*印地语*/
    public static final int LANGUAGE_HINDI = 2;
    /*简体中文*/
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 3;
    /*繁体中文*/
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 4;
    /**
     * Cached result of getLanguageLocale. Null means it is not resolved yet, and only
     * updateLanguage resets it.
     */
    private Locale mAppLocal;

    private LanguageManager() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static final class SingleTonHolder {
        private static final LanguageManager INSTANCE = new LanguageManager();
    }

    public static LanguageManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Writes the current Locale into the application Resources configuration and returns it as
     * language-country, e.g. "zh-CN" for simplified Chinese or "hi-IN" for Hindi.
     */
    private String setConfiguration() {
        Locale locale = getLanguageLocale();
        Configuration config = App.appContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // 更新配置
        Resources resources = App.appContext.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Called only for its side effect of filling mAppLocal; the return value of getLanguageLocale
     * is ignored here.
     */
    public Locale getAppLocal() {
        if (mAppLocal == null) {
            getLanguageLocale();
        }
        return mAppLocal;
    }

    public Locale getLanguageLocale() {
        if (mAppLocal != null) {
            return mAppLocal;
        }

        // Example: a stored 4 gives Locale.TRADITIONAL_CHINESE, while 0 or an unexpected value
        // such as 9 falls through to the system locale.
        int languageType = getLanguageType();
        // 如果用户自定义配置过语言并非跟随系统，那么需要将查找到的语言进行配置
        if (languageType == LANGUAGE_EN) {
            mAppLocal = Locale.US;
        } else if (languageType == LANGUAGE_CHINESE_SIMPLIFIED) {
            mAppLocal = Locale.SIMPLIFIED_CHINESE;
        } else if (languageType == LANGUAGE_CHINESE_TRADITIONAL) {
            mAppLocal = Locale.TRADITIONAL_CHINESE;
        } else if (languageType == LANGUAGE_HINDI) {
            mAppLocal = new Locale("hi", "IN");
        } else {
            // The system locale is cached too, so a later change of the system language is not
            // seen until updateLanguage clears mAppLocal.
            mAppLocal = getSystemLocale();
        }
        return mAppLocal;
    }

    /**
     * Reads the stored code directly, not the cache. Following the system, or an unknown code, is
     * reported as "English" whatever the system language is.
     */
    public String getLanguageName() {
        int languageType = getLanguageType();
        if (languageType == LANGUAGE_EN) {
            return "English";
        } else if (languageType == LANGUAGE_CHINESE_SIMPLIFIED) {
            return "简体中文";
        } else if (languageType == LANGUAGE_CHINESE_TRADITIONAL) {
            return "繁體中文";
        } else if (languageType == LANGUAGE_HINDI) {
            return "हिन्दी";
        } else {
            return "English";
        }
    }

    /**
     * 获取设置的系统语言
     */
    public String getSystemLanguage() {
        Locale locale = getSystemLocale();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 获取设置的系统语言
     */
    public Locale getSystemLocale() {
        Locale locale;
        // From API 24 the first entry of the default LocaleList is the user's top preferred
        // language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * 根据类型设置语言
     */
    public String updateLanguage(int languageType) {
        // The cache is cleared before setConfiguration runs, so it resolves the Locale from the
        // code stored on the next line rather than the old one.
        mAppLocal = null;
        SharedPreferencesUtil.getInstance(App.appContext).put("LANGUAGE_TYPE_INT", languageType);

        return setConfiguration();
    }

    /**
     * 获取用户设置或系统默认语言
     */
    public int getLanguageType() {
        Context context = App.appContext;
        // With nothing stored, the default 0 means follow the system.
        int language = SharedPreferencesUtil.getInstance(context).get("LANGUAGE_TYPE_INT", LANGUAGE_FOLLOW_SYSTEM);
        Log.e(TAG, "getLanguageType" + language);
        return language;
    }

    /**
     * Returns the context to attach. On API 24 and later this is a new configuration context
     * carrying the chosen Locale. Below that, the shared application resources are updated and the
     * same context is returned.
     */
    public Context attachBaseContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(context);
        } else {
            LanguageManager.getInstance().setConfiguration();
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context) {
        Configuration config = context.getResources().getConfiguration();
        final Locale locale = LanguageManager.getInstance().getLanguageLocale();
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
