/*
 * Turns a stream of wrapped responses into a stream of their payloads. A code of 200 emits the
 * data; any other code ends the stream with a BaseException that carries the code and a message.
 * Codes 403 and 200003 first post a UserInvalid event on the default EventBus. For those codes and
 * for 500, an empty message is replaced by a fixed default text.
 */
package com.peldelin.juxiao.base.net.core;

import android.text.TextUtils;

import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.event.UserInvalid;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ResponseUnwrapTransformer<T> implements ObservableTransformer<BaseHttpResponse<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<BaseHttpResponse<T>> upstream) {
        return unwrapResponse(upstream);
    }

    private ObservableSource<T> unwrapResponse(Observable<BaseHttpResponse<T>> upstream) {
        return upstream.flatMap(new Function<BaseHttpResponse<T>, ObservableSource<T>>() {

            @Override
            public ObservableSource<T> apply(BaseHttpResponse<T> response) throws Exception {
                int code = response.code;
                String message = response.message;
                switch (code) {
                    case 200:
                        // RxJava rejects null items, so a success without data emits a bare Object
                        // under the T cast; subscribers must not rely on its type in that case.
                        if (response.data == null) {
                            return (ObservableSource<T>) Observable.just(new Object());
                        } else {
                            return Observable.just(response.data);
                        }
                    case 403:
                    case 200003:
                        if (TextUtils.isEmpty(message)) {
                            message = "您未登录，请先登录";
                        }
                        // The event is posted before the error is returned, so listeners hear of
                        // it even if the subscriber ignores the error.
                        EventBus.getDefault().post(new UserInvalid(message));
                        return Observable.error(new BaseException(code, message));
                    case 500:
                        if (TextUtils.isEmpty(message)) {
                            message = "服务器系统错误，请检查";
                        }
                        return Observable.error(new BaseException(code, message));
                    // Any other code keeps the server message as it is, even when it is empty.
                    default:
                        return Observable.error(new BaseException(code, message));
                }
            }
        });
    }
}
