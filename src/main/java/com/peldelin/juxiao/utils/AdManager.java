/*
 * A process-wide singleton that loads and shows rewarded video, native express and banner ads
 * through the ad SDK. Every load or show path first calls canShowAds, which reads the cached app
 * config. The rewarded flow needs initSignAd to start loading, then setAdLoadedShow to register
 * the reward callback and show. mVideoAdListener then updates the shared isLoaded and isComplete
 * flags and posts sticky AdEvents on EventBus. Native ads are rendered into a caller-supplied
 * container, and one banner view is kept and reused until releaseBanner.
 */
package com.peldelin.juxiao.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.SplashADActivity;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.model.ConfigEntity;
import com.peldelin.juxiao.model.event.AdEvent;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    /**
     * Ad type codes stored in mCurrAdType: initVideoAd records AD_TYPE_VIDEO and initExitInterAd
     * records AD_TYPE_INTER_EXIT.
     */
    private static final int AD_TYPE_BANNER = 1;
    private static final int AD_TYPE_INTER_SIGN = 2;
    private static final int AD_TYPE_INTER_EXIT = 3;
    private static final int AD_TYPE_VIDEO = 4;
    public static final String TAG = "TAG_ADS";
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD mNativeAd;
    private RewardVideoAD mRewardedVideoAd;
    /**
     * Reward callback shared by every path: showSignAd calls it directly and onReward calls it
     * after a watched video. A new setAdLoadedShow call replaces the previous one.
     */
    private RewardVideoListener listener;
    /**
     * Set true by onADLoad and false by initVideoAd and onError; showSignAd and showVideoAd use it
     * to choose between playing the video and falling back or reloading.
     */
    private boolean isLoaded;
    /**
     * Set by onVideoComplete, copied into the close event, then cleared so the next video starts
     * as not completed.
     */
    private boolean isComplete;
    private int mCurrAdType;
    private ViewGroup nativeContainer;
    private boolean isInitSuccessAndShow;
    private UnifiedBannerView mBannerView;
    /**
     * Passed to setRefresh on each newly created banner view.
     */
    private static final int REFRESH_BANNER_TIME = 60;

    public interface RewardVideoListener{
        void onRewarded();
    }

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * INSTANCE is created lazily without explicit locking.
     */
    private static final class SingleTonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private AdManager() {
    }

    /**
     * True only when cached config exists, has adConfig, open is above zero and url is non-empty;
     * for example open = 0 yields false and disables every ad path. The config is the value
     * AppHelper.getAppConfig stores under this key.
     */
    public boolean canShowAds() {
        ConfigEntity mConfigEntity = (ConfigEntity) AppStore.getInstance(App.appContext).get("KEY_SAVE_APP_CONFIG");
        return mConfigEntity != null
                && mConfigEntity.adConfig != null
                && mConfigEntity.adConfig.open > 0
                && !TextUtils.isEmpty(mConfigEntity.adConfig.url);
    }


    /**
     * Call this before showSignAd so a video can be loaded; otherwise isLoaded stays false and
     * showSignAd takes the splash fallback.
     */
    public void initSignAd(final Activity activity){
        initVideoAd(activity);
    }

    /**
     * There are three outcomes. With ads off, the reward is granted at once. If the video is
     * loaded, it plays and the reward arrives later through onReward. Otherwise SplashADActivity
     * opens and the reward is granted immediately. A null signActivity with no loaded video grants
     * nothing.
     */
    public void showSignAd(SignActivity signActivity) {
        // The reward callback is only present if setAdLoadedShow stored it first; calling
        // showSignAd directly with a null listener grants nothing on these paths.
        if(!AdManager.getInstance().canShowAds()) {
            if(this.listener != null) {
                this.listener.onRewarded();
            }
            return;
        }
        if(isLoaded) {
            showVideoAd();
            return;
        }
        if(signActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_SPLASH_DO_FINISH", true);
            signActivity.navigateToWithBundle(SplashADActivity.class, bundle);
            if(this.listener != null) {
                this.listener.onRewarded();
            }
        }
    }

    public void showExitInterAd(){
    }

    /**
     * Only records the ad type; no ad is requested here.
     */
    public void initExitInterAd(final Context context){
        mCurrAdType = AD_TYPE_INTER_EXIT;
    }

    /**
     * Clears isLoaded before creating a fresh ad object, so a previous load never counts as ready
     * for this one. The load result arrives later through mVideoAdListener.
     */
    private void initVideoAd(Activity activity) {
        if(!AdManager.getInstance().canShowAds()) {
            return;
        }
        mCurrAdType = AD_TYPE_VIDEO;
        isLoaded = false;
        mRewardedVideoAd = new RewardVideoAD(activity, "YOUR_GDT_REWARD_VIDEO_POS_ID", mVideoAdListener);
        mRewardedVideoAd.loadAD();
    }

    /**
     * If the video isn't loaded yet, this only starts a new load and returns, so nothing plays
     * until a later call after onADLoad. The show event is posted right after showAD, without
     * waiting for an SDK callback.
     */
    private void showVideoAd(){
        if(!AdManager.getInstance().canShowAds()) {
            return;
        }
        if (mRewardedVideoAd != null) {
            if(!isLoaded) {
                mRewardedVideoAd.loadAD();
                return;
            }
            mRewardedVideoAd.showAD();
            AdEvent event = new AdEvent();
            event.isShowSuccess = true;
            event.isVideoAd = true;
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Stores the listener before showing, so the immediate reward paths inside showSignAd can
     * already reach it.
     */
    public void setAdLoadedShow(SignActivity activity, RewardVideoListener listener) {
        this.listener = listener;
        showSignAd(activity);
    }

    /**
     * Every event here is posted sticky, so a subscriber that registers later still receives the
     * latest AdEvent.
     */
    private RewardVideoADListener mVideoAdListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            isLoaded = true;
            L.d(TAG, "==onRewardedVideoAdLoaded==");
            AdEvent event = new AdEvent();
            event.initSuccess = true;
            event.isVideoAd = true;
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onADShow() {
            L.d(TAG, "==onRewardedVideoAdOpened==");
        }

        @Override
        public void onADExpose() {
            L.d(TAG, "==onADExpose==");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            L.d(TAG, "==onRewarded==");
            if(listener != null) {
                listener.onRewarded();
            }
        }

        @Override
        public void onADClick() {
            
        }

        @Override
        public void onVideoComplete() {
            L.d(TAG, "==onRewardedVideoCompleted==");
            isComplete = true;
        }

        // isCompleted reports whether onVideoComplete fired before the close. For example, a user
        // who closes the video early produces a close event with isCompleted false.
        @Override
        public void onADClose() {
            L.d(TAG, "==onRewardedVideoAdClosed==");
            AdEvent event = new AdEvent();
            event.closeAd = true;
            event.isVideoAd = true;
            event.isCompleted = isComplete;
            EventBus.getDefault().postSticky(event);
            isComplete = false;
        }

        // Resetting isLoaded makes the next showSignAd take the splash fallback instead of trying
        // to play.
        @Override
        public void onError(AdError adError) {
            isLoaded = false;
            L.d(TAG, "==onRewardedVideoAdFailedToLoad==" + adError);
            isComplete = false;
            AdEvent event = new AdEvent();
            event.isVideoAd = true;
            event.isFailed = true;
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onVideoCached() {

        }
    };

    /**
     * Requests one full-width, auto-height ad. On load, the previously held view is destroyed, the
     * first returned view is rendered, the container is emptied and made visible, and the new view
     * is added.
     */
    public void loadNative(final Activity activity, final ViewGroup nativeContainer) {
        if(!AdManager.getInstance().canShowAds()) {
            return;
        }
        this.nativeContainer = nativeContainer;
        mNativeAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError e) {
                L.d(TAG, "onNoAD: " + e);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> nativeAdList) {
                L.d(TAG, "onADLoaded: " + nativeAdList.size());
                if(nativeExpressADView != null) nativeExpressADView.destroy();
                nativeExpressADView = nativeAdList.get(0);
                nativeExpressADView.render();
                if(nativeContainer.getChildCount() > 0) {
                    nativeContainer.removeAllViews();
                }
                nativeContainer.setVisibility(View.VISIBLE);
                nativeContainer.addView(nativeExpressADView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView view) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView view) {
            }
        });
        // Configures muted video playback for the native ad before the load request.
        mNativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        mNativeAd.setVideoPlayPolicy(1);
        mNativeAd.loadAD(1);
    }

    /**
     * Uses the container from the most recent loadNative call, and only acts if a native view was
     * ever loaded.
     */
    public void destroyNative() {
        if(nativeExpressADView != null) {
            nativeContainer.removeAllViews();
            nativeExpressADView.destroy();
        }
    }

    /**
     * Drops the video ad reference, destroys the native view and the banner, and clears
     * isInitSuccessAndShow.
     */
    public void onDestroy(Context context)
    {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd = null;
        }
        if(nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        releaseBanner();
        isInitSuccessAndShow = false;
    }

    /**
     * Nulling the field makes the next getBannerAd build and load a fresh banner.
     */
    public void releaseBanner() {
        if(mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    public void onPause(Context context)
    {
    }

    public void onResume(Context context)
    {
    }

    /**
     * Only the first call creates and starts loading a banner. Later calls return that same view,
     * even for a different activity, until releaseBanner runs. The caller must attach the returned
     * view to its layout.
     */
    public UnifiedBannerView getBannerAd(final Activity activity) {
        if(mBannerView != null) {
            return mBannerView;
        }
        mBannerView = new UnifiedBannerView(activity, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError e) {
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        mBannerView.setRefresh(REFRESH_BANNER_TIME);
        mBannerView.loadAD();
        return mBannerView;
    }
}
