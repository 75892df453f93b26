/*
 * Hands the system the binder of one SyncAdapter that every instance of this service shares.
 */
package com.peldelin.juxiao.service.alive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 同步服务
 */

public class SyncService extends Service {

    private static final Object lock = new Object();

    private static SyncAdapter syncAdapter;

    // 只创建一个同步适配器实例
    @Override
    public void onCreate() {
        // The static lock ensures at most one adapter even under concurrent creation; onBind runs
        // after onCreate, so the adapter is set by then.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
