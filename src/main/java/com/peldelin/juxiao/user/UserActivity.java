/*
 * Profile screen that shows the cached user's avatar, name, gender and age, with editors for the
 * last three and a logout button. The name comes from a bottom input dialog, and gender and age
 * come from wheel pickers. Each choice builds a UserEditInfo holding only that field and sends it,
 * with the user's access token, to the presenter. The presenter answers through onEditSuccess,
 * which updates the label and the in-memory user and then saves it through UserManager, or through
 * onLogoutSuccess, which closes the screen. The screen closes at start if UserManager has no user.
 */
package com.peldelin.juxiao.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.dialog.BottomInputDialog;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.UserEditInfo;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserActivity extends BaseActivity implements UserContract.UserEditView {
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.gender)
    TextView mGender;
    @BindView(R.id.age)
    TextView mAge;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    /**
     * Taken from UserManager in initData, then changed in place by onEditSuccess before being
     * saved back.
     */
    private User user;

    private com.bigkoo.pickerview.view.OptionsPickerView<String> ageWheelPicker;
    /**
     * Filled once with the strings "5" to "99"; picker index i maps to ages.get(i).
     */
    private List<String> ages = new ArrayList<>();
    private com.bigkoo.pickerview.view.OptionsPickerView<String> genderWheelPicker;
    private List<String> genders;
    private BottomInputDialog nameInputDialog;

    /**
     * The presenter built here is cast to UserContract.UserPresenter in handleOnclick and
     * updateUserInfo.
     */
    @Override protected ViewContracts.Presenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_user;
    }

    @Override
    protected TitleBar createTitleBarHelper(View view) {
        return new TitleBar(view)
            .setTitleRes(R.string.title_user)
            .setTitleColor(Color.WHITE)
            .hideBack()
            .setBackIconRes(R.mipmap.icon_back_white)
            .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray));
    }

    protected UserContract.UserPresenter createUserPresenter() {
        return new UserEditPresenter();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        com.jaeger.library.StatusBarUtil.setColor(this,
            ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
        user = UserManager.getInstance().getUser();
        if (user == null) {
            L.e(simpleName, "user activity, user data is null, finish");
            finish();
            return;
        }
        // Any exception here is swallowed, which can leave a picker null; handleOnclick builds a
        // missing picker before showing it.
        try {
            ImageLoaderUtils.loadAsCircle(mAvatar, user.cover, R.mipmap.default_avatar);
            setTextOrPlaceholder(mName, user.username);
            setTextOrPlaceholder(mGender, user.genderContentStr);
            // An age of 0 counts as unset and shows the placeholder.
            setTextOrPlaceholder(mAge, user.age == 0 ? "" : String.valueOf(user.age));
            fillAges();
            initAgePicker();
            // Loaded before initGenderPicker, which hands this list to the picker.
            genders = Arrays.asList(getResources().getStringArray(R.array.genders));
            initGenderPicker();
        } catch (Exception ignore) {
        }
    }

    private void setTextOrPlaceholder(TextView textView, String value) {
        // TextUtils.isEmpty treats null and "" alike, so both show the setup placeholder in the
        // muted color.
        if (TextUtils.isEmpty(value)) {
            textView.setTextColor(
                ContextCompat.getColor(getApplicationContext(), R.color.color_b3));
            textView.setText(R.string.setup);
        } else {
            textView.setTextColor(
                ContextCompat.getColor(getApplicationContext(), R.color.color_green));
            textView.setText(value);
        }
    }

    @OnClick({ R.id.avatar, R.id.layout_name, R.id.layout_gender, R.id.layout_age, R.id.btn_logout })
    public void handleOnclick(View view) {
        try {
            switch (view.getId()) {
                case R.id.avatar:
                    ToastUtils.showShortNow(R.string.toast_next_avatar);
                    break;
                case R.id.layout_name:
                    showNameInputDialog();
                    break;
                case R.id.layout_gender:
                    // Rebuilt here if initData failed before creating it; if building still fails,
                    // the click does nothing.
                    if (genderWheelPicker == null) {
                        initGenderPicker();
                    }
                    if (genderWheelPicker == null) {
                        return;
                    }
                    genderWheelPicker.show();
                    break;

                case R.id.layout_age:
                    if (ageWheelPicker == null) {
                        initAgePicker();
                    }
                    if (ageWheelPicker == null) {
                        return;
                    }
                    ageWheelPicker.show();
                    break;
                case R.id.btn_logout:
                    ((UserContract.UserPresenter) presenter).logout(user.accessToken);
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    private void initGenderPicker() {
        genderWheelPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(UserActivity.this, (options1, options2, options3, v) ->
            onGenderSelected(options1, options2, options3, v))
            .setCancelText(" ")
            .setSubmitColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green))
            .setSubmitText(getString(R.string.ok))
            .setTitleBgColor(Color.WHITE)
            .setTitleText(getString(R.string.gender))
            .setTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
            .build();

        // genders must already be loaded, as initData does before calling this.
        genderWheelPicker.setPicker(genders);
    }

    private void onGenderSelected(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        UserEditInfo info = new UserEditInfo();
        // Only the first wheel is used: index 0 becomes male and any other index becomes female.
        info.gender = (options1 == 0) ? "male" : "female";
        updateUserInfo(user.accessToken, info);
    }

    private void initAgePicker() {
        ageWheelPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(UserActivity.this,
            ((options1, option2, options3, v) -> onAgeSelected(options1, option2, options3, v)))
            .setCancelText(" ")
            .setSubmitColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green))
            .setSubmitText(getString(R.string.ok))
            .setTitleBgColor(Color.WHITE)
            .setTitleText(getString(R.string.age))
            .setTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
            .build();

        ageWheelPicker.setPicker(ages);
        // Preselects index 15, which is "20" because the list starts at 5.
        ageWheelPicker.setSelectOptions(15);
    }

    private void onAgeSelected(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        UserEditInfo info = new UserEditInfo();
        // Index 0 holds "5", so position 10 yields "15".
        info.age = ages.get(options1);
        updateUserInfo(user.accessToken, info);
    }

    private void fillAges() {
        // The early return keeps a second call from appending the range again.
        if (!ages.isEmpty()) {
            return;
        }
        // Adds 95 entries, from 5 through 99.
        for (int i = 5; i < 100; i++) {
            ages.add(i + "");
        }
    }

    private void showNameInputDialog() {
        // A tap while the dialog is open is ignored; otherwise a new dialog is built, prefilled
        // with the current name.
        if (this.nameInputDialog != null && this.nameInputDialog.isShowing()) {
            return;
        }

        nameInputDialog = new BottomInputDialog.Builder(this).setTitle(getString(R.string.name))
            .setText(user.username)
            .setConfirmListener(this::onNameConfirmed)
            .build();
        nameInputDialog.show();
    }

    private void onNameConfirmed(View v) {
        String input = nameInputDialog.getInputText();
        // An empty entry shows a toast and leaves the dialog open for another try.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShortNow(R.string.toast_input_record);
            return;
        }
        nameInputDialog.dismiss();
        UserEditInfo info = new UserEditInfo();
        info.username = input;
        updateUserInfo(user.accessToken, info);
    }

    private void updateUserInfo(String accessToken, UserEditInfo info) {
        ((UserContract.UserPresenter) presenter).editUser(accessToken, info);
    }

    @Override
    public void onEditSuccess(UserEditInfo data) {
        if (data == null) {
            return;
        }
        // Only one field is applied per response, checked in the order age, gender, name, which
        // matches the single-field requests this screen sends.
        if (!TextUtils.isEmpty(data.age)) {
            setTextOrPlaceholder(mAge, data.age);
            // The age picker only supplies digit strings, so this parse receives a number.
            user.age = Integer.valueOf(data.age);
        } else if (!TextUtils.isEmpty(data.gender)) {

            // genderContentStr is read after initGender, so that call must come first.
            user.gender = data.gender;
            user.initGender();
            setTextOrPlaceholder(mGender, user.genderContentStr);
        } else if (!TextUtils.isEmpty(data.username)) {
            setTextOrPlaceholder(mName, data.username);
            user.username = data.username;
        }
        // Saved after every successful edit, so UserManager holds the updated user.
        UserManager.getInstance().saveUser(user);
    }

    @Override
    public void onLogoutSuccess() {
        finish();
    }
}
