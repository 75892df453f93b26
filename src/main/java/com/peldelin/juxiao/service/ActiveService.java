/*
 * Logs the habit id carried by start intents and otherwise acts as a plain started service. It
 * cannot be bound, and each start returns the default Service result. Its startService override
 * logs a separator line whenever this service starts another service.
 */
package com.peldelin.juxiao.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.utils.L;

public class ActiveService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        long entityId = intent.getLongExtra("EXTRA_HABIT_ID", -1);
        // -1 marks a missing extra; such intents return without logging.
        if (entityId == -1) {
            return super.onStartCommand(intent, flags, startId);
        }
        L.e("ActiveService","service get id:"+entityId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public ComponentName startService(Intent service) {
        L.e("ActiveService","=======================================");
        return super.startService(service);
    }
}
