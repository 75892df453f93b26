/*
 * Stand-in written for this project for the Tencent GDT ad SDK (com.qq.e); it is not the SDK's code
 * and serves no ads: every load answers "no ad" through its listener. Only the members the app uses
 * are here, under the SDK's public names.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** An empty banner view. */
public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    /** Loads nothing: onNoAD follows on the main thread. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.NO_AD, AdError.NO_AD_MSG));
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
