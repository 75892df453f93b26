/*
 * Gives Maybe observers one method that turns any Throwable into a BaseException, which
 * ResultObserver calls from onError. An incoming BaseException is returned as the same object. Any
 * other error is wrapped with code -1 and its own message, and null gets code -1 with a fixed
 * text.
 */
package com.peldelin.juxiao.base.callback;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.exception.BaseException;

public abstract class ErrorConvertingObserver<T> extends io.reactivex.observers.DisposableMaybeObserver<T> {

    private static final String NULL_EMPTY_MESSAGE = "null empty！";

    /**
     * 拦截未捕获的异常，统一转换成异常
     */
    protected BaseException toBaseException(Throwable t) {
        if (t != null) {
            t.printStackTrace();
            BaseException exception;
            if (t instanceof BaseException) {

                exception = (BaseException) t;

                // -10000 is the code RxHelper gives when offline; the caught exception's message
                // is overwritten, so the toast text and errMessage match.
                if (exception.responseCode == -10000) {
                    // 网络连接问题时，友好的做出提示
                    ToastUtils.showShortNow(R.string.net_bad);
                    exception.errMessage = App.appContext.getString(R.string.net_bad);
                }
            } else {
                exception = new BaseException();
                exception.responseCode = -1;
                exception.errMessage = t.getMessage();
            }
            return exception;
        } else {
            BaseException exception = new BaseException();
            exception.responseCode = -1;
            exception.errMessage = NULL_EMPTY_MESSAGE;
            return exception;
        }
    }
}
