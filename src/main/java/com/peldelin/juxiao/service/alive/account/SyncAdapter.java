/*
 * Sync adapter whose only sync work is starting DaemonService, so each sync the system runs for
 * its account wakes that service. Both constructors store a ContentResolver, but no data is
 * transferred with it.
 */
package com.peldelin.juxiao.service.alive.account;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.Utils;

/**
 * 同步
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter{

    static final String WAKED_BY_SYNC_ADAPTER = "waked_by_syncAdapter";

    private static final String WAKE_BY_SYNC = "wake_by_sync";

    ContentResolver resolver;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        resolver = context.getContentResolver();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        resolver = context.getContentResolver();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d("SyncAdapter", "onPerformSync");

        // Account, extras and provider are ignored; every sync builds the same plain start intent.
        Intent intent = new Intent(getContext(), DaemonService.class);
        Utils.startService(getContext(), intent);
    }
}
