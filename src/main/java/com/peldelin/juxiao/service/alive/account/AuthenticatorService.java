package com.peldelin.juxiao.service.alive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 服务，用于绑定给AccountManager
 */
public class AuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private Authenticator authenticator;

    /**
     * onCreate runs before onBind, so authenticator is set when AccountManager binds.
     */
    @Override
    public void onCreate() {
        // Create a new authenticator object
        authenticator = new Authenticator(this);
    }

    /**
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
