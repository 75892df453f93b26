/*
 * Adapts AppStore to the CacheStore interface. Every write goes straight to
 * AppStore.getInstance(App.appContext). Every read wraps the matching AppStore getter in an
 * Observable that emits the value once and completes, or completes with nothing when AppStore
 * returns null. The class holds no state of its own, so stored entries, expiry and clearing are
 * whatever AppStore does. Two synchronous getters sit beside the Observable ones for callers that
 * cannot subscribe.
 */
package com.peldelin.juxiao.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.callback.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiskCacheStore implements CacheStore {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only on
     * the first getInstance call, and class initialization is thread-safe without explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static DiskCacheStore INSTANCE = new DiskCacheStore();
    }

    public static DiskCacheStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each put looks AppStore up again with App.appContext rather than keeping a reference, so
     * these calls use whatever App.appContext holds at call time.
     */
    @Override
    public void put(String key, String value) {
        AppStore.getInstance(App.appContext).put(key, value);
    }

    @Override
    public void put(String key, JSONObject json) {
        AppStore.getInstance(App.appContext).put(key, json);
    }

    @Override
    public void put(String key, JSONArray value) {
        AppStore.getInstance(App.appContext).put(key, value);
    }

    @Override
    public void put(String key, byte[] data) {
        AppStore.getInstance(App.appContext).put(key, data);
    }

    @Override
    public void put(String key, Serializable value) {
        AppStore.getInstance(App.appContext).put(key, value);
    }

    @Override
    public void put(String key, Drawable value) {
        AppStore.getInstance(App.appContext).put(key, value);
    }

    @Override
    public void put(String key, Bitmap value) {
        AppStore.getInstance(App.appContext).put(key, value);
    }

    /**
     * The duration is passed through unchanged; its unit and what happens when it runs out are
     * decided by AppStore, not here.
     */
    @Override
    public void putWithDuration(String key, String value, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, value, duration);
    }

    @Override
    public void putWithDuration(String key, JSONObject json, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, json, duration);
    }

    @Override
    public void putWithDuration(String key, JSONArray value, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, value, duration);
    }

    @Override
    public void putWithDuration(String key, byte[] data, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, data, duration);
    }

    @Override
    public void putWithDuration(String key, Serializable value, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, value, duration);
    }

    @Override
    public void putWithDuration(String key, Drawable value, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, value, duration);
    }

    @Override
    public void putWithDuration(String key, Bitmap value, int duration) {
        AppStore.getInstance(App.appContext).putWithDuration(key, value, duration);
    }

    @Override
    public void remove(String key) {
        AppStore.getInstance(App.appContext).remove(key);
    }

    /**
     * The read sits inside the subscribe body, so it runs for each subscription rather than when
     * this method is called. A null from AppStore becomes a bare onComplete, so callers can treat
     * a miss as an empty stream. Anything AppStore throws there reaches the subscriber as onError
     * through Observable.create.
     */
    @Override
    public Observable<JSONObject> getJSONObject(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> emitter) throws Exception {
                JSONObject jsonObject = AppStore.getInstance(App.appContext).getJSONObject(key);
                if (jsonObject == null) {
                    emitter.onComplete();
                    return ;
                }
                emitter.onNext(jsonObject);
                emitter.onComplete();
            }
        }));
    }

    /**
     * Same pattern as getJSONObject: one emission on a hit, empty completion on a null result,
     * onError on an exception.
     */
    @Override
    public Observable<JSONArray> getJSONArray(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception {
                JSONArray jsonArray = AppStore.getInstance(App.appContext).getJSONArray(key);
                if (jsonArray == null) {
                    emitter.onComplete();
                    return ;
                }
                emitter.onNext(jsonArray);
                emitter.onComplete();
            }
        }));
    }

    /**
     * Strings follow the same hit, miss and error handling as the JSON readers.
     */
    @Override
    public Observable<String> getString(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String value = AppStore.getInstance(App.appContext).getString(key);
                if (value == null) {
                    emitter.onComplete();
                    return ;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }));
    }

    /**
     * Unlike the other readers, any exception from AppStore.get is caught and turned into an empty
     * completion, so to subscribers a read failure looks the same as a miss.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <R> Observable<R> getObject(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(ObservableEmitter<R> emitter) throws Exception {
                try {
                    // The cast to R is erased at runtime, so a stored value of another type is not
                    // caught by this try; it fails later with ClassCastException where the
                    // subscriber uses it as R.
                    R result = (R) AppStore.getInstance(App.appContext).get(key);
                    if (result == null) {
                        emitter.onComplete();
                        return;
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onComplete();
                }
            }
        }));

    }

    /**
     * Reads on the caller's thread and returns null both on a miss and when AppStore.get throws;
     * as with getObject, a type mismatch surfaces only at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <R> R getObjectSync(String key) {
        try {
            return (R) AppStore.getInstance(App.appContext).get(key);
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Has no try block, so unlike getObjectSync any exception from AppStore.getString propagates
     * to the caller, and a null result is returned as is.
     */
    public String getStringSync(String key) {
        return AppStore.getInstance(App.appContext).getString(key);
    }

    /**
     * The Bitmap, Drawable and byte array readers follow the getJSONObject pattern: exceptions go
     * to onError, and null completes empty.
     */
    @Override
    public Observable<Bitmap> getBitmap(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                Bitmap value = AppStore.getInstance(App.appContext).getBitmap(key);
                if (value == null) {
                    emitter.onComplete();
                    return ;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }));
    }

    @Override
    public Observable<Drawable> getDrawable(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<Drawable>() {
            @Override
            public void subscribe(ObservableEmitter<Drawable> emitter) throws Exception {
                Drawable drawable = AppStore.getInstance(App.appContext).getDrawable(key);
                if (drawable == null) {
                    emitter.onComplete();
                    return ;
                }
                emitter.onNext(drawable);
                emitter.onComplete();
            }
        }));
    }

    @Override
    public Observable<byte[]> getBytes(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) throws Exception {
                byte[] value = AppStore.getInstance(App.appContext).getBytes(key);
                if (value == null) {
                    emitter.onComplete();
                    return ;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }));
    }

    /**
     * Removes entries through AppStore.clear; this class keeps no list of keys of its own, so it
     * cannot limit the clear to keys it wrote.
     */
    @Override
    public void clear() {
        AppStore.getInstance(App.appContext).clear();
    }
}
