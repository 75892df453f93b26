/*
 * Keeps the logged-in user in memory and persists it in AppStore under KEY_SAVE_USER, from which
 * getUser reloads it when the field is empty. Token, login state and identity checks all go
 * through getUser, so a null user means logged out. saveUser sets memory immediately and writes to
 * the store through an Rx chain, while logout clears both copies.
 */
package com.peldelin.juxiao.utils;

import android.text.TextUtils;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.model.User;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

public class UserManager {

    private User mUser;

    private UserManager(){

    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, under its class-initialization
     * lock.
     */
    private static class SingleTonHolder{
        private static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance(){
        return SingleTonHolder.INSTANCE;
    }

    public synchronized void saveUser(User user){
        this.mUser = user;
        // The field is set before the store write starts, so getUser returns the new user even
        // while the write is pending.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            AppStore.getInstance(App.appContext).put("KEY_SAVE_USER",user);
        }).compose(RxHelper.schedulersTransformer()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void response(Object o) {
                L.d("save user success");
            }

            @Override
            public void error(BaseException e) {
                L.d("save user fail " +e.getMessage());
            }
        });

    }

    public User getUser() {
        if(mUser != null){
            return mUser;
        }
        // Null when nothing is stored, leaving the field null so the next call reads the store
        // again.
        mUser = (User) AppStore.getInstance(App.appContext).get("KEY_SAVE_USER");
        return mUser;
    }

    public String getToken(){
        if(getUser() == null){
            // Empty string rather than null when logged out.
            return "";
        }
        return getUser().accessToken;
    }

    public boolean isLogin(){
        return getUser() != null;
    }

    public void logout(){
        mUser = null;
        AppStore.getInstance(App.appContext).remove("KEY_SAVE_USER");
    }

    /**
     * Logged-in users compare numeric ids; guests compare device ids, so a guest matches only a
     * target from the same device.
     */
    public boolean isMyself(String targetDeviceId,long userId){
        User user = getUser();
        if(user != null){
            return userId == user.id;
        }else{
            return TextUtils.equals(targetDeviceId, Utils.getDeviceId(App.appContext));
        }
    }

    /**
     * A non-empty remark wins; otherwise the face code, or this device's id when it is empty, is
     * shortened and inserted into the default_name resource.
     */
    public String getOtherUserName(String remarkName, String faceCode){
        if(!TextUtils.isEmpty(remarkName)){
            return remarkName;
        }
        if(TextUtils.isEmpty(faceCode)){
            faceCode = Utils.getDeviceId(App.appContext);
        }
        // Keeps at most five characters: "a1b2c3d4" becomes "a1b2c", shorter codes pass unchanged,
        // and null becomes empty.
        faceCode = !TextUtils.isEmpty(faceCode) ? (faceCode.length() > 5 ? faceCode.substring(0 ,5) : faceCode) : "";
        return App.appContext.getString(R.string.default_name, faceCode);
    }
}
