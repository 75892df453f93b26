/*
 * On any broadcast it receives, this builds an explicit intent for DaemonService and passes it to
 * Utils.startService. The incoming intent's action and extras are never read.
 */
package com.peldelin.juxiao.service.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.Utils;

public class AliveReceiver extends BroadcastReceiver {
    private static final String receiverPrefix = "receiver_for_";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, DaemonService.class);
        Utils.startService(context, serviceIntent);
    }
}
