package com.peldelin.juxiao.base.net.core;

import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.d.h;
import io.reactivex.z;

/**
 * Emits every upstream value unchanged, for places that need a transformer but get no wrapped
 * response.
 */
public class PassThroughTransformer<T> implements af<T, T> {
    @Override
    public ae<T> a(z<T> upstream) {
        return unwrapValue(upstream);
    }

    private ae<T> unwrapValue(z<T> upstream) {
        return upstream.o(new h<T, ae<T>>() {
            @Override
            public ae<T> apply(T value) throws Exception {
                return z.b(value);
            }
        });
    }
}
