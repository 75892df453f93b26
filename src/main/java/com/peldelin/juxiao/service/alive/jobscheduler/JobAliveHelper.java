/*
 * Registers the app's wake-up triggers: a sync account with periodic sync, and four JobScheduler
 * jobs that each target JobAliveService. setAliveEnabled is the switch: it enables or disables
 * JobAliveService as a component, then either schedules all jobs or cancels every job of the app.
 * registerSyncAccount is separate and is not undone here. Each public path catches exceptions so a
 * failing system service does not reach the caller.
 */
package com.peldelin.juxiao.service.alive.jobscheduler;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class JobAliveHelper {

    // 八小时执行一次
    private static final int PERIOD_MS = 28800000;
    /**
     * The same 8 hours as PERIOD_MS (8 × 3600 × 1000 = 28,800,000 ms), in seconds because the sync
     * API takes seconds.
     */
    private static final int PERIOD_SECONDS = 28800;
    private static final String PROVIDER_AUTHORITY = "com.peldelin.juxiao.daemon.provider";
    private static final String ACCOUNT_TYPE = "com.peldelin.juxiao.daemon";
    private static final String ACCOUNT_NAME = "google";

    /**
     * These action values also serve as JobScheduler job ids, so scheduling the same action again
     * replaces the earlier job rather than adding one.
     */
    public static final int JOB_PERIODIC = 1;
    public static final int JOB_CHARGING = 2;
    public static final int JOB_IDLE = 3;
    public static final int JOB_NETWORK = 4;

    public static final String TAG = "JobAliveServiceHelper";
    public static final String WAKE_STATIS = "wake_statis";
    public static final String WAKE_MSG = "wake_msg";

    /**
     * Adds the account only when none with this name exists under ACCOUNT_TYPE, so repeated calls
     * add no duplicates; the sync settings are applied on every call.
     */
    public static void registerSyncAccount(Context context) {
        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            if (am != null && !hasAccount(am, ACCOUNT_NAME)) {
                am.addAccountExplicitly(account, "", null);
            }
            ContentResolver.setSyncAutomatically(account, PROVIDER_AUTHORITY, true);
            // Asks the system to run a sync for this account and authority roughly every 28800
            // seconds.
            ContentResolver.addPeriodicSync(account, PROVIDER_AUTHORITY, new Bundle(), PERIOD_SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false on null or empty input and on any lookup failure, which leads
     * registerSyncAccount to try adding the account; names compare case-insensitively.
     */
    private static boolean hasAccount(AccountManager am, String name) {
        if (am == null || TextUtils.isEmpty(name)) {
            return false;
        }

        Account[] accountsByType;
        try {
            accountsByType = am.getAccountsByType(ACCOUNT_TYPE);
        } catch (Exception e) {
            return false;
        }

        if (accountsByType == null) {
            return false;
        }

        for (Account account : accountsByType) {
            if (account != null && name.equalsIgnoreCase(account.name)) {
                return true;
            }
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void scheduleAllJobs(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        scheduleJob(JOB_PERIODIC, context);
        scheduleJob(JOB_CHARGING, context);
        scheduleJob(JOB_IDLE, context);
        scheduleJob(JOB_NETWORK, context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void scheduleJob(int action, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }

        JobInfo.Builder builder = new JobInfo.Builder(action, new ComponentName(context.
                getPackageName(), JobAliveService.class.getName()));
        // Only the periodic job repeats; each of the other three runs once, no earlier than 8
        // hours after scheduling and only while its condition holds (charging, device idle,
        // unmetered network).
        switch (action) {
            case JOB_PERIODIC:
                builder.setPeriodic(PERIOD_MS);
                break;
            case JOB_CHARGING:
                builder.setMinimumLatency(PERIOD_MS);
                builder.setRequiresCharging(true);
                break;
            case JOB_IDLE:
                builder.setMinimumLatency(PERIOD_MS);
                builder.setRequiresDeviceIdle(true);
                break;
            case  JOB_NETWORK:
                builder.setMinimumLatency(PERIOD_MS);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                break;
            default:
                break;
        }
        // Persisted jobs survive a reboot, which the platform allows only when the app holds the
        // boot-completed permission.
        builder.setPersisted(true);
        jobScheduler.schedule(builder.build());
    }

    public static void setAliveEnabled(boolean enabled, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        try {
            // Toggles the component first so JobAliveService is enabled before jobs that target it
            // are scheduled; a failure here is ignored and scheduling still runs.
            setComponentEnabled(context, enabled);
        } catch (Throwable ignored) {
        }

        if (enabled) {
            try {
                // 注册所有保活任务
                scheduleAllJobs(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // cancelAll removes every job this app has scheduled, not only the four above.
                jobScheduler.cancelAll();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void setComponentEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), JobAliveService.class.getName());
        if (pm != null) {
            // DONT_KILL_APP keeps the app's process running when the component state changes.
            pm.setComponentEnabledSetting(componentName,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        }
    }
}
