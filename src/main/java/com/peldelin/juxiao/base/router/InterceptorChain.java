/*
 * Runs router interceptors one after another on the router pool and reports a single outcome to
 * one callback. Each interceptor answers through a RouterCallback. A success counts the shared
 * latch down by one and starts the next interceptor. A failure stores the exception in the intent
 * and empties the latch. The pool thread waits on the latch, then reports a timeout, a failure or
 * a success.
 */
package com.peldelin.juxiao.base.router;

import android.content.Intent;

import com.orhanobut.logger.Logger;
import com.peldelin.juxiao.base.exception.BaseException;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class InterceptorChain {

  private static final String EXCEPTION_EXTRA_KEY =
          InterceptorChain.class.getSimpleName() + "_exp";

  /**
   * The wait limit in seconds, read on each dispatch; an interceptor that never calls back holds a
   * pool thread this long.
   */
  private static AtomicInteger TIMEOUT_SECONDS = new AtomicInteger(1000);


  public static void dispatch(final Intent intent, final List<RouterInterceptor> interceptors,
                              final RouterCallback callback) {
    // Null or empty input returns without ever calling the callback.
    if (intent == null || interceptors == null || interceptors.size() == 0) {
      return;
    }
    RouterThreadPool.getInstance().execute(new Runnable() {
      @Override public void run() {
        // One count per interceptor. With three interceptors that all succeed, the count goes 3,
        // 2, 1, 0 and the wait ends. If the second one fails, it goes 3, 2 and then straight to 0.
        CountDownAllLatch latch = new CountDownAllLatch(interceptors.size());
        try {
          runFrom(0, latch, intent, interceptors);

          latch.await(TIMEOUT_SECONDS.get(), TimeUnit.SECONDS);
          if (callback == null) {
            return;
          }
          Serializable serializableExtra = intent.getSerializableExtra(EXCEPTION_EXTRA_KEY);
          // A count still above zero means the wait timed out; this is checked before the stored
          // exception.
          if (latch.getCount() > 0) {
            Logger.t(InterceptorChain.class.getSimpleName())
                    .d("DefaultThreadPoolEexcutor handle runnable timeOut");
            callback.onFailure(new BaseException("DefaultThreadPoolEexcutor handle runnable timeOut"));
          } else if (serializableExtra != null) {
            callback.onFailure((BaseException) serializableExtra);
          } else {
            // Success reports the intent that was given to dispatch, not any other intent an
            // interceptor passed on.
            callback.onSuccess(intent);
          }
        } catch (Exception e) {
          Logger.t(InterceptorChain.class.getSimpleName()).e(e,
                  "DefaultThreadPoolExecutor execute Exception");
          if (callback != null) {
            callback.onFailure(
                    new BaseException("DefaultThreadPoolExecutor execute Exception"));
          }
        }
      }
    });
  }

  private static void runFrom(int index, final CountDownAllLatch latch, final Intent intent,
                              final List<RouterInterceptor> interceptors) {
    if (index < 0) {
      return;
    }
    if (interceptors == null || interceptors.size() == 0) {
      return;
    }
    if (intent == null) {
      return;
    }
    if (index >= interceptors.size()) {
      return;
    }
    // An interceptor may call back on any thread, and the chain then continues on that thread.
    interceptors.get(index).intercept(intent, new RouterCallback() {
      @Override public void onSuccess(Intent routerIntent) {
        latch.countDown();
        runFrom(index + 1, latch, routerIntent, interceptors);
      }

      @Override public void onFailure(BaseException exception) {
        // A failure releases the waiter and stops the chain; later interceptors never run.
        // The exception is stored before the waiter is released, so it always finds it.
        intent.putExtra(EXCEPTION_EXTRA_KEY, exception);
        latch.countDownAll();
      }
    });
  }
}
