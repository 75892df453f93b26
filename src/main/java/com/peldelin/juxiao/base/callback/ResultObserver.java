/*
 * Maps onSuccess to onResult, and onError to onFailure after toBaseException converts the error.
 */
package com.peldelin.juxiao.base.callback;

import com.peldelin.juxiao.base.exception.BaseException;

public abstract class ResultObserver<T>
        extends ErrorConvertingObserver<T> {

    @Override
    public void onSuccess(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable e) {
        BaseException exception = toBaseException(e);
        onFailure(exception);
    }

    /**
     * 请求成功并返回结果
     *
     * @param result
     */
    public abstract void onResult(T result);

    /**
     * 请求异常
     */
    public abstract void onFailure(BaseException exception);

    /**
     * An empty Maybe ends here without calling onResult or onFailure.
     */
    @Override
    public void onComplete() {
    }
}
