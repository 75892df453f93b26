/*
 * Decides when to show the rate-the-app dialog and refreshes the remote app config.
 * showCommentGuide stops early once the dialog count reaches 3. Otherwise it updates the
 * install-time and open-count records and shows the dialog only when both thresholds pass. It then
 * fetches config into AppStore, which AdManager.canShowAds reads. The dialog count in
 * SharedPreferences is raised on display, on "next time" and on "go now", so it caps how often the
 * guide can appear.
 */
package com.peldelin.juxiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.dialog.GuideCommentDialog;
import com.peldelin.juxiao.model.ConfigEntity;
import com.peldelin.juxiao.model.event.ConfigUpdate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppHelper {

    private GuideCommentDialog guideCommentDialog;

    public AppHelper showCommentGuide(Activity activity) {
        // Once the count reaches 3, getAppConfig is also skipped on this path.
        if (isCommentShowed()) {return this;}
        // Both checks run into locals before the test, so checkOpenCount updates its counter on
        // every call even when the day check fails.
        boolean dayShow = checkInstallDay();
        boolean openCountShow = checkOpenCount();
        if (dayShow && openCountShow) {
            setCommentShowed(0);
            showCommentGuideDialog(activity);
        }
        getAppConfig();
        return this;
    }

    private boolean isCommentShowed() {
        return SharedPreferencesUtil.getInstance(App.appContext).get("COMMENT_SHOWED_COUNT", 0) >= 3;
    }

    /**
     * A value of zero or less means add one to the stored count; a positive value stores cnt + 1.
     * For example, setCommentShowed(3) stores 4, which passes the threshold for good. With a
     * stored 1, setCommentShowed(0) stores 2.
     */
    private void setCommentShowed(int cnt) {
        if (cnt<=0) {
            cnt = SharedPreferencesUtil.getInstance(App.appContext).get("COMMENT_SHOWED_COUNT", 0);
        }
        SharedPreferencesUtil.getInstance(App.appContext).put("COMMENT_SHOWED_COUNT", ++cnt);
    }

    /**
     * The first call only records the current time as the install time and returns false; later
     * calls return true once more than 3 days have passed.
     */
    private boolean checkInstallDay() {
        boolean showDialog = false;
        long time = SharedPreferencesUtil.getInstance(App.appContext).get("INSTALL_APP_TIME", 0L);
        long current = TimeUtils.getNowMills();
        if(time == 0) {
            SharedPreferencesUtil.getInstance(App.appContext).put("INSTALL_APP_TIME", current);
            return showDialog;
        }
        int days = TimeUtils.getDayDiff(time, current);
        showDialog = days > 3;
        L.d("TAG_DEBUG", "install diff days :"+days);
        return showDialog;
    }

    /**
     * The counter is written only while it is 3 or less. Calls see 0, 1, 2, 3 and store 1 to 4, so
     * the fifth call sees 4 and returns true without writing.
     */
    private boolean checkOpenCount() {
        boolean showDialog = false;
        int openCount = SharedPreferencesUtil.getInstance(App.appContext).get("OPEN_APP_COUNT", 0);
        if(openCount > 3) {
            showDialog = true;
        }else{
            SharedPreferencesUtil.getInstance(App.appContext).put("OPEN_APP_COUNT", ++openCount);
        }
        return showDialog;
    }

    private void showCommentGuideDialog(Activity activity) {
        if (guideCommentDialog == null) {
            guideCommentDialog = new GuideCommentDialog.Builder(activity)
                    .setNextTimeListener(v -> {
                        // Display plus "next time" adds 2 to the count: 0 becomes 1 on display and
                        // 2 here. The next display makes it 3, which stops all later prompts.
                        setCommentShowed(0);
                        guideCommentDialog.dismiss();
                    })
                    .setGoNowListener(v -> {
                        guideCommentDialog.dismiss();
                        toMarket(activity);
                        setCommentShowed(3);
                    })
                    .build();
        }
        if (!guideCommentDialog.isShowing()) {
            guideCommentDialog.show();
        }
    }

    /**
     * Returns true if any activity handles a market details URI, and false on an empty result or
     * any exception.
     */
    private boolean checkMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=android.browser");
            Intent it = new Intent();
            it.setData(uri);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            if(list.size() != 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opens this app's store page; any exception, such as having no store app to handle the
     * intent, is swallowed.
     */
    private void toMarket(Activity activity) {
        try {
            Uri mUri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mIntent);
        } catch (Exception e) {
        }
    }

    /**
     * A successful response overwrites the cached config and posts ConfigUpdate for listeners.
     * Errors are ignored, leaving any earlier config in place.
     */
    private void getAppConfig() {
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().getConfig("common"))
                .subscribe(new ResponseObserver<ConfigEntity>() {
                        @Override
                        public void response(ConfigEntity response) {
                            AppStore.getInstance(App.appContext).put("KEY_SAVE_APP_CONFIG", response);
                            EventBus.getDefault().post(new ConfigUpdate(response));
                        }

                        @Override
                        public void error(BaseException e) {
                        }
                });
    }
}
