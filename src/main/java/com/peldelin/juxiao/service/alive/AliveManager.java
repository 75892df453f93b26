package com.peldelin.juxiao.service.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.peldelin.juxiao.service.alive.jobscheduler.JobAliveHelper;
import com.peldelin.juxiao.service.alive.receiver.AliveReceiver;
import com.peldelin.juxiao.service.alive.receiver.ScreenReceiver;

/**
 * Keep-alive parts run by DaemonService: the screen and system broadcast receivers, which restart
 * the service, the JobScheduler jobs and the periodic sync account.
 */
public class AliveManager {

    private static final String TAG = "AliveManager";

    private final Context context;
    private ScreenReceiver screenReceiver;
    private AliveReceiver aliveReceiver;

    public AliveManager(Context context) {
        this.context = context;
    }

    public void start() {
        try {
            if (screenReceiver == null) {
                screenReceiver = new ScreenReceiver();
                IntentFilter screenFilter = new IntentFilter();
                screenFilter.addAction(Intent.ACTION_SCREEN_ON);
                screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenFilter.addAction(Intent.ACTION_USER_PRESENT);
                context.registerReceiver(screenReceiver, screenFilter);
            }
            if (aliveReceiver == null) {
                aliveReceiver = new AliveReceiver();
                IntentFilter aliveFilter = new IntentFilter();
                aliveFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                aliveFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                context.registerReceiver(aliveReceiver, aliveFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JobAliveHelper.setAliveEnabled(true, context);
        JobAliveHelper.registerSyncAccount(context);
    }

    /**
     * Logs what woke the service, if the starting intent says so. The intent may be null.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String wakeMsg = intent.getStringExtra(JobAliveHelper.WAKE_MSG);
        if (wakeMsg != null) {
            Log.i(TAG, JobAliveHelper.WAKE_STATIS + " " + wakeMsg);
        }
    }

    /**
     * Unregisters the receivers. The jobs and the sync account stay, so they can start the service
     * again.
     */
    public void stop() {
        unregister(screenReceiver);
        unregister(aliveReceiver);
        screenReceiver = null;
        aliveReceiver = null;
    }

    private void unregister(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
