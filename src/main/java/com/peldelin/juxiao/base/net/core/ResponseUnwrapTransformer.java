package com.peldelin.juxiao.base.net.core;

import android.text.TextUtils;

import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.BaseHttpResponse;
import com.peldelin.juxiao.model.event.UserInvalid;

import org.greenrobot.eventbus.c;

import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.d.h;
import io.reactivex.z;

/**
 * Replaces each wrapped response with its data or with an error chosen by response.code.
 */
public class ResponseUnwrapTransformer<T> implements af<BaseHttpResponse<T>, T> {
    @Override
    public ae<T> a(z<BaseHttpResponse<T>> upstream) {
        return unwrapResponse(upstream);
    }

    private ae<T> unwrapResponse(z<BaseHttpResponse<T>> upstream) {
        return upstream.o(new h<BaseHttpResponse<T>, ae<T>>() {

            @Override
            public ae<T> apply(BaseHttpResponse<T> response) throws Exception {
                int code = response.code;
                String message = response.message;
                switch (code) {
                    case 200:
                        if (response.data == null) {
                            // Keeps a success with null data emitting one item; that item is a
                            // bare Object, not a T.
                            return (ae<T>) z.b(new Object());
                        } else {
                            return z.b(response.data);
                        }
                    case 403:
                    // 403 and 200003 both send a UserInvalid (with a default message if none came)
                    // before the error is returned.
                    case 200003:
                        if (TextUtils.isEmpty(message)) {
                            message = "您未登录，请先登录";
                        }
                        c.a().d(new UserInvalid(message));
                        return z.a(new BaseException(code, message));
                    case 500:
                        if (TextUtils.isEmpty(message)) {
                            message = "服务器系统错误，请检查";
                        }
                        return z.a(new BaseException(code, message));
                    default:
                        // Other codes keep the server message as given, which may be empty.
                        return z.a(new BaseException(code, message));
                }
            }
        });
    }
}
