/*
 * Runs a social login flow: initData shows a login dialog, a dialog button asks UMShareAPI for QQ
 * or WeChat account info, and the shared authListener passes the returned uid and accessToken to
 * the login API. On success the user is saved, a LoginStatusChange is posted on EventBus and the
 * activity finishes; any dismissal of the dialog also finishes it. The platform field carries the
 * chosen provider from the button handler to the listener, so it is set before getPlatformInfo is
 * called.
 */
package com.peldelin.juxiao.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.dialog.LoginDialog;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.LoginStatusChange;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.UserManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    /**
     * Built lazily in initData and reused if initData runs again; its dismissal ends the activity.
     */
    private LoginDialog loginDialog;
    /**
     * Login type string sent to the API; each button handler overwrites it and onComplete reads it
     * back.
     */
    private String platform = "qq";

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    /**
     * No presenter is created; requestLogin calls ApiClient directly.
     */
    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The builder maps the Facebook listener slot to the QQ handler and the Google slot to the
        // WeChat handler.
        if (loginDialog == null) {
            loginDialog = new LoginDialog.Builder(this)
                    .setFacebookListener(this::onQqClick)
                    .setGoogleListener(this::onWechatClick)
                    .setCloseListener(this::onCloseClick)
                    .build();
        }
        // Set on every initData call, so any dismissal, from the close button or after a login
        // result, finishes the activity.
        loginDialog.setOnDismissListener(this::onDialogDismiss);
        // The guard keeps the login_show event and show() from repeating while the dialog is
        // already on screen.
        if (!loginDialog.isShowing()) {
            EventUtils.event("login_show");
            loginDialog.show();
        }
    }

    private void onQqClick(View view) {
        loginWithQq();
    }

    private void onWechatClick(View view) {
        loginWithWechat();
    }

    private void onCloseClick(View view) {
        loginDialog.dismiss();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        finish();
    }

    private void loginWithQq() {
        EventUtils.event("login_select", "type", "qq");
        platform = "qq";
        // The request is asynchronous; results arrive in authListener, which reads the platform
        // field set just above.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
        showDefaultLoading();
    }

    private void loginWithWechat() {
        EventUtils.event("login_select", "type", "wx");
        // The API receives "wechat" here, while the analytics events log "wx".
        platform = "wechat";
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
        showDefaultLoading();
    }

    /**
     * One listener serves both providers and tells them apart only through the platform field, not
     * its SHARE_MEDIA argument.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            ToastUtils.showShortNow("登录中…");
            L.d("start ");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // LoginActivity.this is needed because the parameter named platform hides the field.
            requestLogin(LoginActivity.this.platform, data.get("uid"), data.get("accessToken"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            hideLoading();
            // A message containing this substring gets the install prompt; any other failure shows
            // its message after a failure prefix.
            if (throwable.getMessage().contains("2008")) {
                ToastUtils.showShortNow("未安装应用，请先安装");
            } else {
                ToastUtils.showShortNow("失败：" +  throwable.getMessage());
            }
            throwable.printStackTrace();
        }

        // Cancelling leaves the dialog open, so the user can pick a provider again.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showShortNow("取消登录");
            hideLoading();
        }
    };

    /**
     * 请求登录
     */
    private void requestLogin(final String type, String uid, String accessToken) {

        // Normalize the returned user's gender, then re-emit it to the response observer
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getUserApi().login(type, uid, accessToken))
                .flatMap(new Function<User, ObservableSource<User>>() {
                        @Override
                        public ObservableSource<User> apply(User user) throws Exception {
                            // initGender runs only for a non-null user with a non-empty gender, so
                            // empty or missing values pass through unchanged.
                            if (user != null && !TextUtils.isEmpty(user.gender)) {
                                user.initGender();
                            }
                            // The possibly updated user is wrapped in a new Observable that emits
                            // it once to the ResponseObserver.
                            return Observable.create(emitter -> emitUser(user, emitter));
                        }

                        private void emitUser(User user, ObservableEmitter emitter) throws Exception {
                                emitter.onNext(user);
                        }
                })
                .subscribe(new ResponseObserver<User>() {

                    @Override
                    public void response(User user) {
                       handleLoginSuccess(user);
                    }

                    public void handleLoginSuccess(User user) {
                        hideLoading();
                        // Any type other than "qq", such as "wechat", is logged as "wx".
                        EventUtils.event("login_suc", "type", TextUtils.equals(type, "qq") ? "qq" : "wx");
                        ToastUtils.showShortNow("登录成功");
                        UserManager.getInstance().saveUser(user);
                        LoginStatusChange event = new LoginStatusChange();
                        event.login = true;
                        // The user is saved before this event is posted.
                        EventBus.getDefault().post(event);
                        // Dismissing triggers onDialogDismiss, which also calls finish.
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void error(BaseException e) {
                        hideLoading();
                        ToastUtils.showShortNow(e.getMessage());
                        // Because the dismiss listener finishes the activity, a failed login
                        // request closes this screen as well.
                        if (loginDialog != null && loginDialog.isShowing()) {
                            loginDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * UMShareAPI gets the result before the base class, so the SDK can complete the platform
     * request it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d(simpleName, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
