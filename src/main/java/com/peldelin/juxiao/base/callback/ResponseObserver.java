/*
 * Reduces Observable callbacks to response for each item and error for failure, with onError
 * converting through handleObserverError; completion only logs.
 */
package com.peldelin.juxiao.base.callback;

import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.utils.L;

public abstract class ResponseObserver<T> extends MessageErrorObserver<T> {

    @Override
    protected void onStart() {
        super.onStart();
        L.d("onStart");
    }

    @Override
    public void onComplete() {
        L.d("onComplete");
    }

    @Override
    public void onNext(T value) {
        // An exception thrown by response is logged and rerouted through onError, so the subclass
        // receives it in error after handleObserverError converts it.
        try {
            response(value);
        } catch (Exception e) {
            L.e(e, "Exception in RxObserver onNext method: " + e);
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        error(handleObserverError(e));
    }

    /**
     * 成功响应
     *
     * @param response
     */
    public abstract void response(T response);

    /**
     * 失败响应
     *
     * @param exception
     */
    public abstract void error(BaseException exception);
}
