/*
 * Logs each broadcast's action. Unless that action is null or empty, it then asks
 * Utils.startService to start DaemonService through the application-wide App.appContext.
 */
package com.peldelin.juxiao.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.Utils;

public class ScreenReceiver extends BroadcastReceiver {
    public static final String tag = "ScreenReceiver";
    private static final String wakeByScreen = "wake_by_screen";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Logging runs before the check, so a null action is logged as "onReceive action null".
        Log.i(tag,"onReceive action "+action);
        // TextUtils.isEmpty is true for both null and "", so neither one starts the service.
        if(TextUtils.isEmpty(action)){
            return;
        }
        // This is built from App.appContext, not from the context parameter that was passed in.
        Intent serviceIntent = new Intent(App.appContext, DaemonService.class);
        Utils.startService(App.appContext, serviceIntent);
    }
}
