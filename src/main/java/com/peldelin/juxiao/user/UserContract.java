/*
 * Declares the model, presenter and view contracts for editing the user profile and logging out.
 * The presenter turns view calls into model requests and reports success back through
 * UserEditView.
 */
package com.peldelin.juxiao.user;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.UserEditInfo;

import io.reactivex.Observable;

public class UserContract {

    interface UserModel extends ViewContracts.Marker {

        Observable<Object> requestUserEdit(String token, String jsonValue);

        Observable<Object> requestLogout(String token);

    }

    interface UserPresenter extends ViewContracts.Presenter<UserEditView> {

        void editUser(String token, UserEditInfo userEditInfo);

        void logout(String token);

    }

    interface UserEditView extends ViewContracts.ViewContract {

        void onEditSuccess(UserEditInfo userEditInfo);

        void onLogoutSuccess();

    }
}
