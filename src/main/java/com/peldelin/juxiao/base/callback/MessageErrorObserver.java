/*
 * Performs the same conversion as ErrorConvertingObserver, but for Observable streams, and
 * ResponseObserver's onError uses it. An incoming BaseException is returned as the same object.
 * Other errors are wrapped with code -1 and getMessage(), which can be null, and a null Throwable
 * gets code -1 and a fixed message.
 */
package com.peldelin.juxiao.base.callback;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.exception.BaseException;

public abstract class MessageErrorObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

    private static final String DEFAULT_THROWABLE_MESSAGE = "null message！";

    /**
     * 拦截未捕获的异常，统一转换成异常
     */
    protected BaseException handleObserverError(Throwable t) {
        if (t != null) {
            t.printStackTrace();
            BaseException exception;
            if (t instanceof BaseException) {

                exception = (BaseException) t;

                // For -10000, the code RxHelper attaches when its network check fails, the user
                // sees a toast and the stored message becomes the same net_bad text.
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
            exception.errMessage = DEFAULT_THROWABLE_MESSAGE;
            return exception;
        }
    }
}
