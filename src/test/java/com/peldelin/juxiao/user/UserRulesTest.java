/*
 * Checks the rules that sign-in, the profile screen, the reminder settings and the default name
 * for other users rest on, and each test starts from the signed-out state that freshUserState
 * sets. Tests drive real screens through launch, click and latestDialog. They then assert on
 * UserManager's user, the activity that started, the switches and the stored preferences. Server
 * state is changed directly through ApiClient, or the test server is stopped, to force the error
 * paths the screens must handle.
 */
package com.peldelin.juxiao.user;

import static com.peldelin.juxiao.user.UserJobsTest.click;
import static com.peldelin.juxiao.user.UserJobsTest.latestDialog;
import static com.peldelin.juxiao.user.UserJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules and error paths sign-in, the profile and the reminder settings rest on.
 */
public class UserRulesTest extends AppTestBase {

    @Before
    public void freshUserState() {
        // Built again before each test so the utility's handle refers to this test's app, which
        // the preference assertions below then read.
        new SharedPreferencesUtil(app);
        // Clears any user a previous test left, so every test begins signed out.
        UserManager.getInstance().logout();
    }

    // ------------------------------------------------------------------ sign-in gate

    @Test
    public void aServer403ClearsTheUserAndOpensLogin() {
        User user = signIn("stale");
        // the server ends the session, the app still holds the user
        ApiClient.getInstance().getApiService().logout(user.accessToken).blockingFirst();
        UserActivity screen = launch(UserActivity.class, new Intent(app, UserActivity.class));

        click(screen.findViewById(R.id.layout_name));
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.input)).setText("Runner");
        // Confirming the new name sends the rename with the stale token; the rejection must clear
        // the local user and start LoginActivity rather than keep the old name.
        input.findViewById(R.id.confirm).performClick();

        assertNotNull(waitForStart(LoginActivity.class));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void theProfileClosesWithoutASignedInUser() {
        // No user is signed in here because of freshUserState, so the screen is expected to finish
        // itself during launch.
        UserActivity screen = launch(UserActivity.class, new Intent(app, UserActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSecondLoginButtonSignsInWithWechat() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        latestDialog().findViewById(R.id.login_google).performClick();
        // The user is read only after the screen finishes, so the type is checked once the sign-in
        // has completed.
        waitUntil(login::isFinishing);
        assertEquals("wechat", UserManager.getInstance().getUser().type);
    }

    @Test
    public void closingTheLoginSheetReturnsWithoutSigningIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Closing the sheet must finish the screen at once, without the wait the sign-in test
        // needs, and leave no user behind.
        click(latestDialog().findViewById(R.id.close));
        assertTrue(login.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    // ------------------------------------------------------------------ reminder settings

    @Test
    public void thePushSwitchTurnsBackWhenTheServerFails() {
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));
        Switch push = screen.findViewById(R.id.switch_notification);
        // With the server down, the request the switch sends must fail.
        server.stop();

        // The click flips the switch locally at once; the test then waits for it to be checked
        // again after the failure, with the stored flag still true.
        push.performClick();

        waitUntil(push::isChecked);
        assertTrue(SharedPreferencesUtil.getInstance(app).get("IS_OPEN_PUSH", true));
    }

    @Test
    public void cancellingTheCalendarQuestionKeepsWriting() {
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));
        Switch calendar = screen.findViewById(R.id.switch_calendar);
        // Turning calendar writing off asks first, and cancelling must leave both the switch and
        // the stored flag on.
        click(calendar);
        latestDialog().findViewById(R.id.cancel).performClick();

        assertTrue(calendar.isChecked());
        assertTrue(SharedPreferencesUtil.getInstance(app).get("IS_WRITE_CALENDAR", false));
    }

    @Test
    public void confirmingWithoutTheBoxStopsWritingButDeletesNothing() {
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));
        click(screen.findViewById(R.id.switch_calendar));
        // Confirming without ticking the dialog's box must store false, since the default true is
        // returned only if nothing was stored, and send no delete to the content resolver.
        latestDialog().findViewById(R.id.confirm).performClick();

        assertTrue(shadowOf(app.getContentResolver()).getDeleteStatements().isEmpty());
        assertFalse(SharedPreferencesUtil.getInstance(app).get("IS_WRITE_CALENDAR", true));
    }

    @Test
    public void tapsSpreadOverMoreThanTwoSecondsKeepTheServerSwitchHidden() {
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));
        // The six taps, 600 ms apart, span 3000 ms from first to last, more than two seconds, so
        // the hidden server switch must stay GONE.
        for (int i = 0; i < 6; i++) {
            click(screen.findViewById(R.id.tip_setting_notify));
            advance(600);
        }
        assertEquals(View.GONE, screen.findViewById(R.id.switch_server).getVisibility());
    }

    // ------------------------------------------------------------------ names of other users

    @Test
    public void aUserWithoutNameOrDeviceIdIsNamedAfterThisDevice() {
        // getOtherUserName gets a null name and an empty device id, so it falls back to this
        // device's id; the expected name takes the id's first five characters, which assumes the
        // id has at least five.
        String device = Utils.getDeviceId(app);

        assertEquals(app.getString(R.string.default_name, device.substring(0, 5)),
                UserManager.getInstance().getOtherUserName(null, ""));
    }
}
