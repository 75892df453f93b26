/*
 * Serves the CacheStore interface from the in-process MemoryCache singleton. Strings, JSON values,
 * Serializable values and, through the extra put(String, Object), any object are written into
 * MemoryCache. Reads succeed only for strings and arbitrary objects. The JSON, bitmap, drawable
 * and byte readers return an Observable that fails at once with BaseException. A miss on getString
 * or getObject completes empty, but getObjectAsync reports a miss as an error.
 */
package com.peldelin.juxiao.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.Serializable;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoryCacheStore implements CacheStore {

    /**
     * Same lazy holder idiom as DiskCacheStore: the instance is created on the first getInstance
     * call.
     */
    private static final class InstanceHolder {
        private static MemoryCacheStore INSTANCE = new MemoryCacheStore();
    }

    public static MemoryCacheStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Not part of CacheStore: lets callers store any object, including values none of the typed
     * overloads accept. Overload resolution still picks a typed overload when the argument's
     * static type matches one.
     */
    public void put(String key, Object value) {
        MemoryCache.getInstance().put(key, value);
    }

    @Override
    public void put(String key, String value) {
        MemoryCache.getInstance().put(key, value);
    }

    @Override
    public void put(String key, JSONObject json) {
        MemoryCache.getInstance().put(key, json);
    }

    @Override
    public void put(String key, JSONArray value) {
        MemoryCache.getInstance().put(key, value);
    }

    @Override
    public void put(String key, byte[] data) {

    }

    @Override
    public void put(String key, Serializable value) {
        MemoryCache.getInstance().put(key, value);
    }

    @Override
    public void put(String key, Drawable value) {

    }

    @Override
    public void put(String key, Bitmap value) {

    }

    @Override
    public void putWithDuration(String key, String value, int duration) {

    }

    @Override
    public void putWithDuration(String key, JSONObject json, int duration) {

    }

    @Override
    public void putWithDuration(String key, JSONArray value, int duration) {

    }

    @Override
    public void putWithDuration(String key, byte[] data, int duration) {

    }

    @Override
    public void putWithDuration(String key, Serializable value, int duration) {

    }

    @Override
    public void putWithDuration(String key, Drawable value, int duration) {

    }

    @Override
    public void putWithDuration(String key, Bitmap value, int duration) {

    }

    @Override
    public void remove(String key) {
        MemoryCache.getInstance().remove(key);
    }

    /**
     * Fails with BaseException instead of completing empty, so a subscriber must handle onError
     * here; onErrorResumeNext can turn that into an empty stream.
     */
    @Override
    public Observable<JSONObject> getJSONObject(String key) {
        return Observable.error(new BaseException("Method is not supported"));
    }

    @Override
    public Observable<JSONArray> getJSONArray(String key) {
        return Observable.error(new BaseException("Method is not supported"));
    }

    /**
     * A stored value that is not a String is treated like a miss and completes empty, so a key
     * holding another type never errors here.
     */
    @Override
    public Observable<String> getString(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Object result = MemoryCache.getInstance().get(key);
                if (result == null) {
                    emitter.onComplete();
                } else if (!(result instanceof String)) {
                    emitter.onComplete();
                } else {
                    emitter.onNext((String) result);
                    emitter.onComplete();
                }
            }
        }));
    }

    /**
     * Emits any non-null value cast to R; the cast is erased, so a mismatched type surfaces only
     * where the subscriber uses the value.
     */
    @Override
    public <R> Observable<R> getObject(final String key) {
        return RxHelper.deferSource(Observable.create(new ObservableOnSubscribe<R>() {
            @Override
            public void subscribe(ObservableEmitter<R> emitter) throws Exception {
                Object result = MemoryCache.getInstance().get(key);
                if (result == null) {
                    emitter.onComplete();
                } else {
                    emitter.onNext((R) result);
                    emitter.onComplete();
                }
            }
        }));
    }

    /**
     * Returns null on a miss; no type check is made, and the erased cast means a wrong type fails
     * at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <R> R getObjectSync(String key) {
        Object result = MemoryCache.getInstance().get(key);
        return (R)result;
    }

    /**
     * Unlike getObject, a miss is an error here: the callable returns Observable.error with a
     * BaseException naming the key, so callers can tell absence apart from an empty stream.
     */
    public <R> Observable<R> getObjectAsync(final String key) {
        return RxHelper.fromCallableWithScheduler(new Callable<ObservableSource<R>>() {
            @Override
            public ObservableSource<R> call() throws Exception {
                Object result = MemoryCache.getInstance().get(key);
                if(result==null) {
                    return Observable.error(new BaseException("key:"+key+",value: null"));
                }else {
                    return Observable.just((R)result);
                }
            }
        });
    }

    @Override
    public Observable<Bitmap> getBitmap(String key) {
        return Observable.error(new BaseException("Method is not supported"));
    }

    @Override
    public Observable<Drawable> getDrawable(String key) {
        return Observable.error(new BaseException("Method is not supported"));
    }

    @Override
    public Observable<byte[]> getBytes(String key) {
        return Observable.error(new BaseException("Method is not supported"));
    }

    /**
     * Empties the whole MemoryCache, not only entries put through this class, since other code
     * such as DefaultCache writes there too.
     */
    @Override
    public void clear() {
        MemoryCache.getInstance().clear();
    }
}
