/*
 * Carries out profile edits and logout through a UserContract.UserModel, which is a
 * UserRemoteModel unless createUserModel is overridden. Each request hides the loading state when
 * it finishes. Failures show the exception message as a toast, and successes call back to the view
 * only if one is still attached.
 */
package com.peldelin.juxiao.user;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.UserEditInfo;
import com.peldelin.juxiao.model.event.LoginStatusChange;
import com.peldelin.juxiao.utils.JsonUtils;
import com.peldelin.juxiao.utils.UserManager;

import org.greenrobot.eventbus.EventBus;

public class UserEditPresenter extends BasePresenter
        implements UserContract.UserPresenter {

    private JsonUtils jsonConverter = new JsonUtils();

    @Override
    protected ViewContracts.Marker createModel() {
        return createUserModel();
    }

    UserEditPresenter(){

    }

    /**
     * createModel delegates here, so a subclass can return another model, which editUser and
     * logout then cast from getModel(true).
     */
    protected UserContract.UserModel createUserModel() {
        return new UserRemoteModel();
    }

    @Override
    public void editUser(String token, final UserEditInfo userEditInfo) {
        UserContract.UserModel model = (UserContract.UserModel) getModel(true);
        // The edit info is serialized to JSON before sending. On success the view receives the
        // same object that was passed in, not data from the response.
        model.requestUserEdit(token, jsonConverter.toJson(userEditInfo))
                .subscribe(new ResponseObserver<Object>() {

                    @Override
                    public void response(Object response) {
                        hideLoading();
                        if (getView() != null)
                            ((UserContract.UserEditView) getView()).onEditSuccess(userEditInfo);
                    }

                    @Override
                    public void error(BaseException exception) {
                        hideLoading();
                        ToastUtils.showShortNow(exception.getMessage());
                    }
                });
    }

    @Override
    public void logout(String token) {
        UserContract.UserModel model = (UserContract.UserModel) getModel(true);
        model.requestLogout(token)
                .subscribe(new ResponseObserver<Object>() {

                    @Override
                    public void response(Object response) {
                        hideLoading();
                        ToastUtils.showShortNow(R.string.logout_success);
                        // The user is cleared before the event is posted, because
                        // UserCenterFragment handles LoginStatusChange by rereading UserManager;
                        // posting first could show the old user again.
                        UserManager.getInstance().logout();
                        LoginStatusChange loginStatusChange = new LoginStatusChange();
                        loginStatusChange.logout = true;
                        EventBus.getDefault().post(loginStatusChange);
                        // The toast, local logout and event all happen even when no view is
                        // attached.
                        if (getView() != null)
                            ((UserContract.UserEditView) getView()).onLogoutSuccess();
                    }

                    @Override
                    public void error(BaseException exception) {
                        hideLoading();
                        ToastUtils.showShortNow(exception.getMessage());
                    }
                });
    }

}
