/*
 * Sends the user to a settings page where the app may be allowed to start in the background. It
 * first maps the device maker to a known auto-start activity. If there is none, or starting it
 * throws, it falls back to the system's app-details page for this package.
 */
package com.peldelin.juxiao.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Opens the phone maker's auto-start settings, where the app can be allowed to run in the
 * background; on other phones, or when that page cannot be opened, the app's details page.
 */
public class GuideOpenPermission {

    public void jumpStartInterface(Context context) {
        // Locale.US lowercases the same way on every device, so the switch matches whatever
        // language the phone uses.
        ComponentName component = autoStartComponent(Build.MANUFACTURER.toLowerCase(Locale.US));
        if (component != null) {
            try {
                Intent intent = new Intent();
                intent.setComponent(component);
                // NEW_TASK lets this work when context is not an Activity, such as the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Returning here means the details page opens only when no component is known or
                // the start threw, for example when the activity is absent on that phone.
                return;
            } catch (Exception e) {
                L.e("TAG_DEBUG", e, "open auto-start settings failed, open app details");
            }
        }
        // Builds a "package:" URI of this app, the form the app-details action expects.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(details);
    }

    /**
     * Returns null for any maker not listed, which selects the details page. Two maker names share
     * one page.
     */
    private static ComponentName autoStartComponent(String manufacturer) {
        switch (manufacturer) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "huawei":
            case "honor":
                return new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "vivo":
                return new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            case "samsung":
                return new ComponentName("com.samsung.android.sm_cn",
                        "com.samsung.android.sm.ui.ram.AutoRunActivity");
            default:
                return null;
        }
    }
}
