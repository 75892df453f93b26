/*
 * Single entry point for opening activities; every pageRouter overload leads to realPageRouter,
 * with requestCode defaulting to -1 and the bundles to null. It builds an explicit Intent for the
 * target class. When interceptors are registered, the intent goes through InterceptorChain: on
 * success the activity starts on the main thread, and on failure a toast is shown. With no
 * interceptors, the activity starts at once on the calling thread.
 */
package com.peldelin.juxiao.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.exception.BaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum RouterCenter {

    INSTANCE;

    /**
     * synchronizedList makes each single add, remove and clear atomic. Duplicates are allowed, so
     * an interceptor registered twice runs twice, and a remove drops only one copy.
     */
    private List<RouterInterceptor> mInterceptors =
            Collections.synchronizedList(new ArrayList<RouterInterceptor>());

    public void registerInterceptor(RouterInterceptor interceptor){
        if (interceptor == null){
            return;
        }
        mInterceptors.add(interceptor);
    }

    public void clearInterceptor(RouterInterceptor interceptor){
        if (interceptor == null){
            return;
        }
        mInterceptors.remove(interceptor);
    }

    public void clearInterceptors(){
        mInterceptors.clear();
    }


    public void pageRouter(Context context, Class cls) {
        pageRouter(context, cls, -1, null);
    }

    public void pageRouter(Context context, Class cls, int requestCode) {
        pageRouter(context, cls, requestCode, null);
    }

    public void pageRouter(Context context, Class cls, Bundle bundle) {
        pageRouter(context, cls, -1, bundle);
    }

    public void pageRouter(Context context, Class cls, int requestCode, Bundle bundle) {
        pageRouter(context, cls, requestCode, bundle, null);
    }

    public void pageRouter(Context context, Class cls, int requestCode, Bundle bundle,
                           Bundle options) {
        realPageRouter(context,cls,requestCode,bundle,options);
    }

    private void realPageRouter(final Context context, Class cls, final int requestCode, final Bundle bundle, final Bundle options){
        if (context == null){
            return;
        }
        if (cls == null){
            return;
        }
        final Intent intent = new Intent(context, cls);

        // The bundle is stored twice: whole, under the target class's simple name, and merged in
        // as separate extras, so the target can read it either way.
        if (bundle != null) {
            intent.putExtra(cls.getSimpleName(), bundle);
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; setFlags
        // replaces any flags already on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (mInterceptors.size() > 0){
            InterceptorChain.dispatch(intent, mInterceptors, new RouterCallback() {
                @Override public void onSuccess(Intent routerIntent) {
                    // Interceptor results arrive on a pool thread, so the start is posted to the
                    // context's main looper.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only positive request codes ask for a result; the default -1 and
                            // also 0 start the activity normally.
                            if (requestCode > 0) {
                                if (!(context instanceof Activity)) {
                                    // As below: a result request needs an Activity, so none is started.
                                    Logger.e(new BaseException("context is not activity!"),
                                            "please use Activity as Context fot startActivityForResult()");
                                } else {
                                    ActivityCompat.startActivityForResult((Activity) context, routerIntent, requestCode,
                                            options);
                                }
                            } else {
                                ActivityCompat.startActivity(context, routerIntent, options);
                            }
                        }
                    });
                }

                @Override public void onFailure(final BaseException exception) {
                    // Failures also arrive on a pool thread, so the toast is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortNow(""+exception.getMessage());
                        }
                    });
                }
            });
        } else {
            // With no interceptors nothing is dispatched, and the same request-code rule is
            // applied directly on the calling thread.
            if (requestCode > 0) {
                if (!(context instanceof Activity)){
                    Logger.e(new BaseException("context is not activity!"),
                            "please use Activity as Context fot startActivityForResult()");
                } else {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
                }
            } else {
                ActivityCompat.startActivity(context, intent, options);
            }
        }
    }

}
