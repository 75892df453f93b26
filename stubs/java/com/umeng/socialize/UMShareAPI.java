/*
 * Stand-in written for this project for the Umeng share and sign-in SDK (com.umeng.socialize); it
 * is not the SDK's code. A share sends nothing and reports success; sign-in answers with a uid and
 * token made from the platform and this device. Only the members the app uses are here, under the
 * SDK's public names.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    /** The action code reported for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Signs in without any platform app: on the main thread the listener hears onStart and then
     * onComplete with "uid" and "accessToken" made from the platform and this device's ANDROID_ID,
     * so the same device always gets the same account on a platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "device";
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", platform.getName() + "_" + deviceId);
        data.put("accessToken", UUID.nameUUIDFromBytes(
                (platform.getName() + ":" + deviceId).getBytes(Charset.forName("UTF-8"))).toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
