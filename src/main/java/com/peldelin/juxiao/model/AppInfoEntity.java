/*
 * Client info filled once at construction: the device id as user id, the current locale, the
 * default time zone id and a fixed version string.
 */
package com.peldelin.juxiao.model;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.utils.Utils;

import java.util.TimeZone;

public class AppInfoEntity {
    //用户唯一标示
    public String userId;
    //语言
    public String language;
    // 时区
    public String timeZone;
    // 当前版本号
    public String appVersion;

    public AppInfoEntity() {
        userId = Utils.getDeviceId(App.appContext);
        language = Constants.LocaleConstants.currentLocale;
        // Captures the zone id at build time, so a later zone change needs a new instance.
        timeZone = TimeZone.getDefault().getID();
        appVersion = "1.4.5";
    }
}
