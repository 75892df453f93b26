package com.peldelin.juxiao.base;

import java.util.Locale;

/**
 * App-wide values that change at run time.
 */
public final class Constants {

    /**
     * Sent as the "language" header; follows LocaleConstants.setLocale.
     */
    public static String language = LocaleConstants.currentLocale;

    /**
     * Sent as the "gcmToken" header. There is no push SDK, so it stays empty (a header value may
     * not be null).
     */
    public static String gcmToken = "";

    public static final class LocaleConstants {

        /**
         * "language-country", e.g. "zh-CN", "zh-TW" or "en-US".
         */
        public static String currentLocale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        public static void setLocale(String locale) {
            currentLocale = locale;
            language = locale;
        }
    }

    public static final class ApiConstants {

        /**
         * The server address; SettingRemindActivity switches it between the production and the QA
         * server.
         */
        public static String baseUrl = "https://api.example/";
    }
}
