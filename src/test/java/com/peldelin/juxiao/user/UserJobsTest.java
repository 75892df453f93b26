/*
 * Tests sign-in, the user centre, the settings screens and the widget skin screen by launching
 * each screen, clicking its views and checking what the app stored locally, what the server holds
 * and what screen started next. Every test starts signed out with the preference helper bound to
 * its own application, and collects LoginStatusChange events from the default EventBus until it
 * ends. Users are signed in directly through the server API, and server state is read back through
 * an empty user edit or, for settings, by reflection on the server object. Clicks idle the main
 * looper so posted work runs before assertions, and the picker dialogs are driven by walking their
 * view tree.
 */
package com.peldelin.juxiao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.WebActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.LoginStatusChange;
import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.NotificationUtil;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.widget.DefaultWidgetProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

/**
 * Sign-in, the user centre and the settings screens, each job from the screen the drawer
 * (or a settings row) opens, against the stub server.
 */
public class UserJobsTest extends AppTestBase {

    /**
     * Filled by onLoginStatusChange in arrival order; JUnit makes a new instance per test, so each
     * test sees only its own events.
     */
    protected final List<LoginStatusChange> loginEvents = new ArrayList<>();

    @Before
    public void freshUserState() {
        // The preference handle and the cached user are static: point them at this test's app.
        new SharedPreferencesUtil(app);
        // Clears any cached user so every test starts signed out.
        UserManager.getInstance().logout();
        // Registering needs the public @Subscribe method below; it is undone in stopListening.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Without this the process-wide bus would keep delivering to this finished test instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLoginStatusChange(LoginStatusChange event) {
        loginEvents.add(event);
    }

    // ------------------------------------------------------------------ drawer and sign-in

    @Test
    public void signInFromTheDrawerStoresTheUserAndShowsTheName() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Opens the drawer, then taps the avatar, which signs a signed-out user in.
        click(main.findViewById(R.id.more));
        click(main.findViewById(R.id.avatar));
        LoginActivity login = launch(LoginActivity.class, waitForStart(LoginActivity.class));

        // The test expects the stored user's type to be "qq" after this button is pressed.
        latestDialog().findViewById(R.id.login_facebook).performClick();
        waitUntil(login::isFinishing);

        User user = UserManager.getInstance().getUser();
        assertNotNull(user);
        assertEquals("qq", user.type);
        // the server knows the stored token
        assertEquals(user.username, serverUser(user.accessToken).get("username"));
        assertTrue(loginEvents.get(0).login);
        assertEquals(user.username, text(main, R.id.user_name));
        // Once signed in, the avatar opens UserActivity instead of the login screen.
        assertEquals(UserActivity.class.getName(), opened(main.findViewById(R.id.avatar)));
    }

    // ------------------------------------------------------------------ user centre

    @Test
    public void editingTheNameSavesItOnTheServer() {
        User user = signIn("name");
        UserActivity screen = launch(UserActivity.class, new Intent(app, UserActivity.class));
        assertEquals(user.username, text(screen, R.id.name));

        click(screen.findViewById(R.id.layout_name));
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.input)).setText("Runner");
        input.findViewById(R.id.confirm).performClick();

        waitUntil(() -> "Runner".equals(text(screen, R.id.name)));
        assertEquals("Runner", serverUser(user.accessToken).get("username"));
        assertEquals("Runner", UserManager.getInstance().getUser().username);
    }

    @Test
    public void choosingAGenderSavesItsCodeAndShowsItsName() {
        User user = signIn("gender");
        UserActivity screen = launch(UserActivity.class, new Intent(app, UserActivity.class));

        click(screen.findViewById(R.id.layout_gender));
        // Index 1 of the gender picker is the female option.
        pick(latestDialog(), 1);

        waitUntil(() -> app.getString(R.string.female).equals(text(screen, R.id.gender)));
        // The server and the stored user both hold the code "female", while the screen shows the
        // localized label.
        assertEquals("female", serverUser(user.accessToken).get("gender"));
        // stored as the code the rest of the app reads, not as the label shown
        assertEquals("female", UserManager.getInstance().getUser().gender);
    }

    @Test
    public void theAgePickerOffersFiveToNinetyNineAndSavesTheChoice() {
        User user = signIn("age");
        UserActivity screen = launch(UserActivity.class, new Intent(app, UserActivity.class));
        // With no age set the row shows the setup text.
        assertEquals(app.getString(R.string.setup), text(screen, R.id.age));

        click(screen.findViewById(R.id.layout_age));
        Dialog picker = latestDialog();
        NumberPicker wheel = wheel(picker);
        String[] ages = wheel.getDisplayedValues();
        assertEquals("5", ages[0]);
        assertEquals("99", ages[wheel.getMaxValue()]);
        // The default is checked through the label at the current index, since index and age
        // differ: index 0 shows "5".
        assertEquals("20", ages[wheel.getValue()]);
        pick(picker, wheel.getMaxValue());

        waitUntil(() -> "99".equals(text(screen, R.id.age)));
        // The server's map holds the age as the double 99.0, while the stored user keeps the int
        // 99.
        assertEquals(99.0, serverUser(user.accessToken).get("age"));
        assertEquals(99, UserManager.getInstance().getUser().age);
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndClosesTheScreen() {
        User user = signIn("logout");
        UserActivity screen = launch(UserActivity.class, new Intent(app, UserActivity.class));

        click(screen.findViewById(R.id.btn_logout));

        // Logout closes the screen, clears the stored user and posts a logout event.
        waitUntil(screen::isFinishing);
        assertNull(UserManager.getInstance().getUser());
        assertTrue(loginEvents.get(0).logout);
        // The old token is now rejected with code 403, so the session ended on the server too.
        assertEquals(403, ApiClient.getInstance().getApiService().editUser(user.accessToken, "{}").blockingFirst().code);
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void theUserIdRowCopiesTheDeviceId() {
        SettingActivity screen = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(screen.findViewById(R.id.user_id));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The user id row puts the device id on the clipboard as the first item of the primary
        // clip.
        assertEquals(Utils.getDeviceId(app), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePrivacyAndTermsRowsOpenTheirPages() {
        SettingActivity screen = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(screen.findViewById(R.id.privacy));
        // Each row starts WebActivity with its page URL, and the launched page shows the row's
        // title in its title bar.
        Intent privacy = waitForStart(WebActivity.class);
        assertEquals("https://www.appmaker.example/policy/app_privacy.html", privacy.getStringExtra(WebActivity.EXTRA_URL));
        assertTrue(visibleTexts(launch(WebActivity.class, privacy).getTitleBar()).contains(app.getString(R.string.setting_item_privacy)));
        click(screen.findViewById(R.id.policy));
        Intent terms = waitForStart(WebActivity.class);
        assertEquals("https://www.appmaker.example/policy/app_service.html", terms.getStringExtra(WebActivity.EXTRA_URL));
        assertTrue(visibleTexts(launch(WebActivity.class, terms).getTitleBar()).contains(app.getString(R.string.setting_item_policy)));
    }

    @Test
    public void choosingALanguageReportsStoresAppliesItAndRestartsMain() {
        SettingActivity screen = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        try {
            click(screen.findViewById(R.id.language));
            // Index 1 of the language picker selects Traditional Chinese.
            pick(latestDialog(), 1);

            Intent restart = waitForStart(MainActivity.class);
            // Only the two flags are masked out, so other flags on the restart Intent do not fail
            // the check.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            assertEquals("zh-TW", SharedPreferencesUtil.getInstance(app).get("LANGUAGE_TYPE", ""));
            assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
            assertEquals("繁體中文", LanguageManager.getInstance().getLanguageName());
            // The server is told asynchronously, so this is awaited while the local effects above
            // are checked at once.
            waitUntil(() -> "zh-TW".equals(serverSetting("language")));
            MainActivity main = launch(MainActivity.class, restart);
            assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().getLocales().get(0));
            assertEquals("今天", ((TextView) main.findViewById(R.id.habit)).getText().toString());

            screen = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
            click(screen.findViewById(R.id.language));
            // Index 2 brings back the English label on the restarted main screen.
            pick(latestDialog(), 2);
            main = launch(MainActivity.class, waitForStart(MainActivity.class));
            assertEquals("Today", ((TextView) main.findViewById(R.id.habit)).getText().toString());
        } finally {
            // Resets the language so the locale does not carry into later tests.
            LanguageManager.getInstance().updateLanguage(LanguageManager.LANGUAGE_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void thePushSwitchSendsTheChoiceAndKeepsIt() {
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));
        Switch push = screen.findViewById(R.id.switch_notification);
        // Push starts switched on.
        assertTrue(push.isChecked());

        push.performClick();

        // The server receives "0" and the preference turns false; a default of true makes a
        // missing key fail the check.
        waitUntil(() -> "0".equals(serverSetting("push")));
        waitUntil(() -> !SharedPreferencesUtil.getInstance(app).get("IS_OPEN_PUSH", true));
        assertFalse(push.isChecked());
    }

    @Test
    public void turningTheCalendarOffWithTheBoxTickedDeletesTheAppsEvents() {
        // the app's own calendar, id 7, as the calendar provider would answer it
        RoboCursor calendars = new RoboCursor();
        // A cursor with one calendar row, id 7, answered for any query on the calendars URI.
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));

        click(screen.findViewById(R.id.switch_calendar));
        Dialog ask = latestDialog();
        assertTrue(ask.isShowing());
        ((CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true);
        ask.findViewById(R.id.confirm).performClick();

        // The delete goes to the events URI with the calendar id "7" as its first selection
        // argument.
        assertEquals(CalendarContract.Events.CONTENT_URI,
                shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getUri());
        assertEquals("7", shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        assertFalse(SharedPreferencesUtil.getInstance(app).get("IS_WRITE_CALENDAR", true));
    }

    @Test
    public void sixQuickTapsRevealTheServerSwitchWhichMovesTheClient() {
        SettingRemindActivity screen = launch(SettingRemindActivity.class, new Intent(app, SettingRemindActivity.class));
        Switch serverSwitch = screen.findViewById(R.id.switch_server);
        for (int i = 0; i < 6; i++) {
            // Six taps spaced by advance(100) reveal the hidden server switch.
            click(screen.findViewById(R.id.tip_setting_notify));
            advance(100);
        }
        assertEquals(View.VISIBLE, serverSwitch.getVisibility());
        assertTrue(serverSwitch.isChecked());

        // The switch starts checked; each toggle moves the client's base URL between the two
        // servers, and the second toggle returns it to its starting value.
        serverSwitch.performClick();
        assertEquals("https://api-qa.example/", Constants.ApiConstants.baseUrl);
        serverSwitch.performClick();
        assertEquals("https://api.example/", Constants.ApiConstants.baseUrl);
    }

    @Test
    public void theNotificationBarSwitchCancelsOrStartsTheService() {
        SettingExternalActivity screen = launch(SettingExternalActivity.class, new Intent(app, SettingExternalActivity.class));
        Switch bar = screen.findViewById(R.id.switch_notification);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is shown first so turning the bar off has something to cancel.
        NotificationUtil.getInstance().showNotification(app, "2", "1");
        assertEquals(1, shadowOf(manager).size());

        bar.performClick();
        // Off: the preference turns false and every notification is cancelled.
        assertFalse(SharedPreferencesUtil.getInstance(app).get("IS_OPEN_NOTIFICATION_BAR", true));
        assertEquals(0, shadowOf(manager).size());

        bar.performClick();
        // On: the preference turns true (default false makes a missing key fail), the channel
        // exists and DaemonService is started.
        assertTrue(SharedPreferencesUtil.getInstance(app).get("IS_OPEN_NOTIFICATION_BAR", false));
        assertNotNull(manager.getNotificationChannel(NotificationUtil.CHANNEL_ID));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), service.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ widget skin

    @Test
    public void choosingASkinDrawsTheWidgetWithIt() {
        WidgetSkinActivity screen = launch(WidgetSkinActivity.class, new Intent(app, WidgetSkinActivity.class));
        click(screen.findViewById(R.id.layout_bai));
        // The bai skin is stored as widget type 2 and marked with its check.
        assertEquals(2, SharedPreferencesUtil.getInstance(app).get("WIDGET_TYPE", -1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_bai).getVisibility());

        // A widget created after the choice is drawn with the stored skin: an opaque white
        // background, 0xFFFFFFFF.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(DefaultWidgetProvider.class, R.layout.widget_default);
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) widget.getBackground()).getColor());
    }

    @Test
    public void thePermissionGuideOpensTheSystemSettings() {
        WidgetSkinActivity screen = launch(WidgetSkinActivity.class, new Intent(app, WidgetSkinActivity.class));
        click(screen.findViewById(R.id.layout_night));
        // Confirming the guide opens this package's details in system settings and records that
        // the guide was shown.
        latestDialog().findViewById(R.id.confirm).performClick();

        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(SharedPreferencesUtil.getInstance(app).get("GUIDE_GUIDE_PERMISSION_SHOW", false));
    }

    @Test
    public void howToAddOpensTheIntroPage() {
        WidgetSkinActivity screen = launch(WidgetSkinActivity.class, new Intent(app, WidgetSkinActivity.class));
        click(screen.findViewById(R.id.intro_add));
        // The intro screen is launched from the Intent the row started and must show its title
        // text.
        IntroAddWidgetActivity intro = launch(IntroAddWidgetActivity.class, waitForStart(IntroAddWidgetActivity.class));
        assertTrue(visibleTexts(intro.getWindow().getDecorView()).contains(app.getString(R.string.title_how_to_add_widget)));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs a user in on the server and stores it as the app's user, as LoginActivity does. */
    protected static User signIn(String uid) {
        // Signs in on the server the same way the records tests do, then calls initGender on the
        // user before storing it.
        User user = ApiClient.getInstance().getUserApi().login("qq", uid, "token-" + uid).blockingFirst().data;
        user.initGender();
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** The user the server holds for the token (an edit that changes nothing answers it). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> serverUser(String token) {
        // An edit with an empty JSON object changes nothing and answers with the user's fields as
        // a map.
        return (Map<String, Object>) ApiClient.getInstance().getApiService().editUser(token, "{}").blockingFirst().data;
    }

    /** A setting the server stored for this device (the server has no call that reads settings). */
    @SuppressWarnings("unchecked")
    protected String serverSetting(String key) {
        try {
            // Reads the server's private "settings" map, keyed by device id and then by setting
            // name.
            Field f = StubServer.class.getDeclaredField("settings");
            f.setAccessible(true);
            // Holds the server's lock while reading the map.
            synchronized (server) {
                Map<String, Map<String, String>> all = (Map<String, Map<String, String>>) f.get(server);
                Map<String, String> mine = all.get(Utils.getDeviceId(app));
                // Null when this device has stored no setting yet.
                return mine == null ? null : mine.get(key);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of passing silently.
            throw new AssertionError(e);
        }
    }

    /** Clicks a view and lets the main looper run what the click posted. */
    protected static void click(View view) {
        view.performClick();
        // Runs everything the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and names the Activity that the click (and nothing before it) starts. */
    protected String opened(View view) {
        // Drains every Intent already started, so only what the click starts is returned.
        while (nextStarted() != null) {
            // drop what was started before the click
        }
        click(view);
        Intent started = nextStarted();
        // Null when the click started nothing.
        return started == null ? null : started.getComponent().getClassName();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The options picker's first wheel. */
    protected static NumberPicker wheel(Dialog picker) {
        // The first visible NumberPicker in depth-first order.
        return find(picker.getWindow().getDecorView(), NumberPicker.class);
    }

    /** Turns the options picker's first wheel to the index and presses its submit text. */
    protected static void pick(Dialog picker, int index) {
        wheel(picker).setValue(index);
        // The submit button is found by its text equal to R.string.ok, not by id.
        String ok = picker.getContext().getString(R.string.ok);
        for (TextView t : all(picker.getWindow().getDecorView(), TextView.class)) {
            if (ok.contentEquals(t.getText())) {
                t.performClick();
                return;
            }
        }
        // Reached only when no visible TextView carries the ok text.
        throw new AssertionError("no submit in the picker");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = all(root, type);
        // Null when no visible view of the type exists.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Only visible views are collected, but the children of a hidden group are still searched,
        // in pre-order.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
