package com.peldelin.juxiao;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.utils.Utils;
import com.umeng.commonsdk.UMConfigure;

/**
 * Application: holds the application context for the whole app and runs the start-up set-up.
 */
public class App extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        RxHelper.installUndeliverableHandler();
        // utils.L prints through Logger, which prints nothing until an adapter is added.
        Logger.addLogAdapter(new AndroidLogAdapter());
        // 友盟统计预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", Utils.getChannel(this));
    }
}
