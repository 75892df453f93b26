/*
 * Stand-in written for this project for the Tencent GDT ad SDK (com.qq.e); it is not the SDK's code
 * and serves no ads: every load answers "no ad" through its listener. Only the members the app uses
 * are here, under the SDK's public names.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError e);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
