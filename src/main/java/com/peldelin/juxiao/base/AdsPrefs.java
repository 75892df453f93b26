/*
 * Keeps interstitial-ad pacing and a first-success flag in SharedPreferencesUtil. recordAdShown
 * stores the current time, and canShowInterstitial allows an ad only when more than 60 seconds
 * have passed since that time.
 */
package com.peldelin.juxiao.base;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

public class AdsPrefs {
    public static final long AD_INTERVAL_MS = 60 * 1000;
    public static final String ADS_INTERVAL_KEY = "KEY_ADS_INTERNAVAL";
    public static final String FIRST_SUCCESS_KEY = "KEY_IS_FIRST_SUCCESS";
    public static boolean canShowInterstitial() {
        long lastTime = SharedPreferencesUtil.getInstance(App.appContext).get(ADS_INTERVAL_KEY, 0L);
        long nowTime = System.currentTimeMillis();
        // The default of 0 allows an ad before any has been recorded. At exactly 60000 ms the
        // strict test still returns false.
        return nowTime - lastTime > AdsPrefs.AD_INTERVAL_MS;
    }

    public static void recordAdShown() {
        SharedPreferencesUtil.getInstance(App.appContext).put(ADS_INTERVAL_KEY, System.currentTimeMillis());
    }
    public static boolean isFirstSuccess() {
        return SharedPreferencesUtil.getInstance(App.appContext).get(FIRST_SUCCESS_KEY, false);
    }

    public static void setFirstSuccess(boolean isFirst) {
        SharedPreferencesUtil.getInstance(App.appContext).put(FIRST_SUCCESS_KEY, isFirst);
    }
}
