/*
 * Stand-in written for this project for the Umeng share and sign-in SDK (com.umeng.socialize); it
 * is not the SDK's code. A share sends nothing and reports success; sign-in answers with a uid and
 * token made from the platform and this device. Only the members the app uses are here, under the
 * SDK's public names.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        if (platforms != null && platforms.length > 0) {
            displayList = platforms;
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * Sends nothing: on the main thread the callback hears onStart and then onResult for the first
     * platform of the display list.
     */
    public void open() {
        final SHARE_MEDIA platform = displayList[0];
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onResult(platform);
            }
        });
    }
}
