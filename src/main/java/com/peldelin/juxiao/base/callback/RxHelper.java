/*
 * Prepares Rx chains for network calls with a global RxJava error handler and transformers that
 * fail fast when offline, unwrap BaseHttpResponse and share the source. A scheduler transformer
 * runs the work on the io scheduler and delivers results on the Android main thread. The offline
 * error carries code -10000, which the observers in this package turn into a net_bad toast.
 */
package com.peldelin.juxiao.base.callback;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.core.PassThroughTransformer;
import com.peldelin.juxiao.base.net.core.ResponseUnwrapTransformer;
import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

/**
 * Rx请求Observables的预处理
 */
public class RxHelper {

    /**
     * 消费上游发送的错误
     */
    public static void installUndeliverableHandler() {
        // Replaces the process-wide handler for errors that can't be delivered, such as those
        // raised after the subscriber was disposed.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // If the cause is null, every check below fails and the warning log is reached.
                if (e instanceof UndeliverableException) {
                    e = e.getCause();
                }
                // Any IOException, socket errors included, is dropped, as is an interrupt below,
                // since no subscriber remains to react.
                if ((e instanceof SocketTimeoutException)
                        || (e instanceof IOException)
                        || (e instanceof SocketException)) {
                    return;
                }
                if (e instanceof InterruptedException) {
                    return;
                }
                // These three types go to the thread's uncaught handler so they surface as crashes
                // rather than being swallowed.
                if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
                if (e instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    return;
                }
                L.w("Undeliverable exception received, not sure what to do", e);
            }
        });
    }

    /**
     * Apply common Transformer for Subscribe IO processing payment thread
     * 默认重试次数1次
     *
     * @return 请求预处理
     */
    public static <T> Observable<T> applyHttpTransformer(Observable<BaseHttpResponse<T>> baseHttpResponseObservable) {
        // Connectivity is checked when this method runs, not at subscribe time; offline callers
        // get an immediate error with code -10000.
        if (!NetworkUtils.isConnected()) {
            return Observable.error(new BaseException(-10000, App.appContext.getString(com.peldelin.juxiao.R.string.err_network)));
        }
        // The unwrap maps BaseHttpResponse<T> to T; applyDefaultRetry then shares the stream and
        // sets the schedulers a second time.
        return applyDefaultRetry(baseHttpResponseObservable.compose(new ResponseUnwrapTransformer())
                .compose(schedulersTransformer()));
    }

    public static <T> Observable<T> applyTransformer(Observable<T> observable) {
        if (!NetworkUtils.isConnected()) {
            return Observable.error(new BaseException(-10000, App.appContext.getString(com.peldelin.juxiao.R.string.err_network)));
        }
        return applyDefaultRetry(observable.compose(new PassThroughTransformer())
                .compose(schedulersTransformer()));
    }

    /**
     * Apply common Transformer for Subscribe IO processing payment thread
     *
     * @return 请求预处理
     */
    public static <T> Observable<T> applyHttpTransformerWithRetry(Observable<BaseHttpResponse<T>> baseHttpResponseObservable, int retryNum) {
        if (!NetworkUtils.isConnected()) {
            return Observable.error(new BaseException(-10000, App.appContext.getString(com.peldelin.juxiao.R.string.err_network)));
        }
        // retryNum goes to applyRetry, where it is the subscriber count autoConnect waits for.
        return applyRetry(baseHttpResponseObservable.compose(new ResponseUnwrapTransformer())
                .compose(schedulersTransformer()), retryNum);
    }


    /**
     * 默认重试一次
     */
    public static <T> Observable<T> applyDefaultRetry(Observable<T> observable) {
        // publish().autoConnect(1) connects the source when the first observer subscribes; later
        // observers join that single run and see only items emitted after they subscribe.
        return observable.publish().autoConnect(1).compose(schedulersTransformer());
    }

    /**
     * 当请求发生错误时失败,会重新进行 retryNum 次,重试完毕后还是错误才会出现真正的错误
     *
     * @param observable
     * @param retryNum
     */
    public static <T> Observable<T> applyRetry(Observable<T> observable, int retryNum) {
        // The source stays unconnected until retryNum observers subscribe: with 3, two
        // subscriptions send nothing and the third starts the request; 0 or less connects at once.
        return observable.publish().autoConnect(retryNum).compose(schedulersTransformer());
    }

    /**
     * Util 默认线程和结束后线程的使用
     *
     * @return the transformer
     */
    public static <R> ObservableTransformer<R, R> schedulersTransformer() {
        return new ObservableTransformer<R, R>() {
            @Override
            public ObservableSource<R> apply(Observable<R> upstream) {
                // Subscription and disposal run on the io scheduler; items, errors and completion
                // are delivered on the Android main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * error return empty
     *
     * @return a function that turns any error into an empty source
     */
    public static <T> Function<Throwable, ObservableSource<T>> onErrorReturnEmpty() {
        return new Function<Throwable, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(Throwable throwable) throws Exception {
                // Every error becomes an empty source, so onErrorResumeNext with this completes
                // instead of failing.
                return Observable.empty();
            }
        };
    }

    public static <R> void subscribeQuietly(Observable<R> observable) {
        // Items and errors are ignored and the observer is not kept, so the caller can't dispose
        // it; it runs until the source ends.
        observable.subscribe(new ResponseObserver<R>() {
            @Override
            public void error(BaseException exception) {
            }

            @Override
            public void response(R response) {

            }
        });
    }

    /**
     * A predicate that returns a constant boolean.
     */
    public static <R> Predicate<R> constantPredicate(final boolean value) {
        return new Predicate<R>() {
            @Override
            public boolean test(R r) throws Exception {
                return value;
            }
        };
    }

    /**
     * Defer an Observable source until it is subscribed to, and applies the schedulers
     */
    public static <T> Observable<T> deferSource(final Observable<T> source) {
        return Observable.defer((Callable<ObservableSource<? extends T>>)(() -> source)).compose(schedulersTransformer());
    }

    /**
     * Make an Observable from a callable, and applies the schedulers
     */
    public static <T> Observable<T> fromCallableWithScheduler(Callable<ObservableSource<T>> callable) {
        // The callable runs per subscriber at subscribe time, on the io scheduler because of
        // subscribeOn, keeping its work off the main thread.
        return Observable.defer(callable).compose(schedulersTransformer());
    }
}
