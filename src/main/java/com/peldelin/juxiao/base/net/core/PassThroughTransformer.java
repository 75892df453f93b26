/*
 * Re-emits each upstream value unchanged by mapping it to Observable.just, so values keep their
 * order and errors and completion pass through as they are; it fits wherever an
 * ObservableTransformer<T, T> is expected.
 */
package com.peldelin.juxiao.base.net.core;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class PassThroughTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return unwrapValue(upstream);
    }

    private ObservableSource<T> unwrapValue(Observable<T> upstream) {
        return upstream.flatMap(new Function<T, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(T value) throws Exception {
                return Observable.just(value);
            }
        });
    }
}
