/*
 * Wraps the API service's editUser and logout calls, passing each Observable through
 * RxHelper.applyHttpTransformer before returning it. The token and JSON body are passed through
 * unchanged.
 */
package com.peldelin.juxiao.user;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;

import io.reactivex.Observable;

public class UserRemoteModel extends NetCanceller implements UserContract.UserModel {

    @Override
    public Observable<Object> requestUserEdit(String token, String jsonValue) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService()
                .editUser(token, jsonValue));
    }

    @Override
    public Observable<Object> requestLogout(String token) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService()
                .logout(token));
    }
}
