/*
 * Robolectric tests of MainActivity's paging, side drawer, floating ad and back-press exit, and of
 * GuideActivity's steps that lead into it, all against the stub server. Before each test the app
 * is marked as opened before and the user is logged out. After each test the user and language
 * singletons go back to their defaults, so no test sees another's state. open() launches
 * MainActivity and keeps it in the main field, which page() and pager() read, so a test must
 * launch the activity before using them. Tests click views directly and check pager positions,
 * drawer state, started intents and toasts.
 */
package com.peldelin.juxiao.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.guide.GuideActivity;
import com.peldelin.juxiao.habit.HabitFragment;
import com.peldelin.juxiao.home.HomeFragment;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.CancelGuide;
import com.peldelin.juxiao.user.SettingActivity;
import com.peldelin.juxiao.user.UserActivity;
import com.peldelin.juxiao.user.WidgetSkinActivity;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** MainActivity's pages, tabs, side drawer, floating ad and back-twice exit, and the guide's skip into it. */
public class MainJobsTest extends AppTestBase {

    /**
     * Set by open(), or by a direct launch in the guide test; page() and pager() read it, so they
     * fail until it is set.
     */
    private MainActivity main;

    /** A later open: the first-open guides are done. The app's preference handle is static: this run's. */
    @Before
    public void laterOpen() {
        new SharedPreferencesUtil(app);
        SharedPreferencesUtil.getInstance(app).put("IS_NOT_FIRST_OPEN_APP", true);
        // Each test starts signed out, so the drawer begins with the login prompt.
        UserManager.getInstance().logout();
    }

    /** The app keeps the user and the language the guide picked in singletons: back to defaults. */
    @After
    public void resetSingletons() {
        UserManager.getInstance().logout();
        LanguageManager.getInstance().updateLanguage(LanguageManager.LANGUAGE_FOLLOW_SYSTEM);
    }

    private MainActivity open() {
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The condition is already true; the call only gives pending startup work a turn before
        // the caller looks at the screen.
        waitUntil(() -> true);
        return main;
    }

    /**
     * The fragment manager is searched for the first fragment of the given type; an AssertionError
     * names the type if none is attached.
     */
    private <T extends Fragment> T page(Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private ViewPager pager() {
        return main.findViewById(R.id.viewPager_container);
    }

    @Test
    public void homeAndHabitPagesAndTheAddTab() {
        open();
        assertEquals(0, pager().getCurrentItem());
        TabLayout days = page(HomeFragment.class).getView().findViewById(R.id.tab_layout);
        assertEquals(5, days.getTabCount());
        // The home page has five day tabs with the middle one, index 2, selected on open.
        assertEquals(2, days.getSelectedTabPosition());

        main.findViewById(R.id.goal).performClick();
        assertEquals(1, pager().getCurrentItem());
        TabLayout lists = page(HabitFragment.class).getView().findViewById(R.id.tab_layout);
        assertEquals(main.getString(R.string.title_doing), lists.getTabAt(0).getText().toString());

        main.findViewById(R.id.ic_add).performClick();
        waitForStart(AddHabitMouldActivity.class);
        // The add tab starts the add screen but leaves the pager on the habit page.
        assertEquals(1, pager().getCurrentItem());
    }

    /** Runs the drawer's slide frame by frame (Robolectric draws no frames that would drive it). */
    private void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms is about 960 ms of clock time; each computeScroll moves the drawer
        // one step toward its end position.
        for (int i = 0; i < 60; i++) {
            advance(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensFromEitherPageWithTheUserOrLoginPromptAndItsItems() {
        open();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        TextView name = main.findViewById(R.id.user_name);

        // The home page's more button opens the drawer.
        page(HomeFragment.class).getView().findViewById(R.id.more).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(main.getString(R.string.never_login), name.getText().toString());
        main.findViewById(R.id.avatar).performClick();
        waitForStart(LoginActivity.class);
        // A drawer item starts its screen and closes the drawer, which the later settle confirms.
        main.findViewById(R.id.item1).performClick();
        waitForStart(SettingActivity.class);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        main.findViewById(R.id.goal).performClick();
        // The habit page's own more button opens the same drawer.
        page(HabitFragment.class).getView().findViewById(R.id.more).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.item2).performClick();
        waitForStart(WidgetSkinActivity.class);
        page(HabitFragment.class).getView().findViewById(R.id.more).performClick();
        settle(drawer);
        main.findViewById(R.id.item3).performClick();
        // The share item reports success with a toast, which is polled.
        waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // signed in (as LoginActivity does after the server login): the drawer shows the user
        User user = ApiClient.getInstance().getUserApi().login("qq", "uid-9", "token-9").blockingFirst().data;
        UserManager.getInstance().saveUser(user);
        // The test waits for the user to be stored, since the drawer header is filled from the
        // saved user when the drawer opens again.
        waitUntil(() -> AppStore.getInstance(app).get("KEY_SAVE_USER") != null);
        page(HabitFragment.class).getView().findViewById(R.id.more).performClick();
        assertEquals(user.username, name.getText().toString());
        main.findViewById(R.id.avatar).performClick();
        waitForStart(UserActivity.class);
    }

    @Test
    public void floatingAdShowsOnlyWhenTheServerConfigTurnsAdsOn() throws Exception {
        open();
        // Waiting for the saved config means the server's answer has arrived; with ads off in the
        // seed, no ad view exists.
        waitUntil(() -> AppStore.getInstance(app).get("KEY_SAVE_APP_CONFIG") != null);
        assertNull(main.findViewById(R.id.ad_content));

        // Changing the seed's adConfig in place alters what the server answers next, so the second
        // open turns ads on.
        JsonObject ads = serverConfig().getAsJsonObject("adConfig");
        ads.addProperty("open", 1);
        ads.addProperty("url", "https://www.app-site.example/ad.html");
        open();
        waitUntil(() -> main.findViewById(R.id.ad_content) != null);
        View ad = (View) main.findViewById(R.id.ad_content).getParent();
        main.findViewById(R.id.goal).performClick();
        // The ad is hidden on the goal page and shown again on the habit page.
        assertEquals(View.GONE, ad.getVisibility());
        main.findViewById(R.id.habit).performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        assertEquals("https://www.app-site.example/ad.html",
                waitForStart(WebViewActivity.class).getStringExtra(WebViewActivity.KEY_OUT_URL));
        main.findViewById(R.id.close_ad).performClick();
        // Closing removes the ad view rather than only hiding it.
        assertNull(main.findViewById(R.id.ad_content));
    }

    /** The config the stub server answers config/get with (its seed; the server has no switch for it). */
    private JsonObject serverConfig() throws Exception {
        // The private seed field is read by reflection; getAsJsonObject returns the nested object
        // itself, so edits to it reach later config answers.
        java.lang.reflect.Field seed = StubServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return ((JsonObject) seed.get(server)).getAsJsonObject("config");
    }

    @Test
    public void afterTheHomeGuideIsCancelledBackTwiceExits() {
        // With the first-open flag cleared and the widget guide value set to 3, the home guide
        // animation shows on open.
        SharedPreferencesUtil.getInstance(app).put("IS_NOT_FIRST_OPEN_APP", false);
        SharedPreferencesUtil.getInstance(app).put("GUIDE_ADD_WIDGET_ADD_HABIT", 3);
        open();
        assertTrue(main.findViewById(R.id.anim_view).isShown());

        // Posting CancelGuide dismisses that guide, so the back presses after it reach the exit
        // logic.
        EventBus.getDefault().post(new CancelGuide());

        main.onBackPressed();
        // The first press only shows the tip toast; the second press finishes the activity.
        assertEquals(main.getString(R.string.tip_back_finish), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() {
        // the add-widget prompt, which takes the first back presses, has been answered
        SharedPreferencesUtil.getInstance(app).put("GUIDE_ADD_WIDGET_ADD_HABIT", 3);
        open();
        // Both presses come without advancing the clock, so the second falls within the window and
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_back_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Whether the guide items have come from the server (a user waits for them on the first page). */
    private static boolean guideLoaded(GuideActivity guide) {
        // The guide's private hasGuideData flag is read by reflection; any reflection failure
        // becomes an IllegalStateException.
        try {
            java.lang.reflect.Field f = GuideActivity.class.getDeclaredField("hasGuideData");
            f.setAccessible(true);
            return f.getBoolean(guide);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void skippingTheGuideOpensTheHabitPageAndTheAddScreen() {
        // A first open with the privacy notice already shown and the permissions granted lets
        // "lets go" move straight to the second step.
        SharedPreferencesUtil.getInstance(app).put("IS_NOT_FIRST_OPEN_APP", false);
        SharedPreferencesUtil.getInstance(app).put("HAS_SHOW_PRIVACY", true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GuideActivity guide = launch(GuideActivity.class, new Intent(app, GuideActivity.class));
        waitUntil(() -> guideLoaded(guide));
        guide.findViewById(R.id.lets_go).performClick();
        // The skip button exists only in the guide's second step, so it has to be waited for.
        waitUntil(() -> guide.findViewById(R.id.skip) != null);
        guide.findViewById(R.id.skip).performClick();

        Intent toMain = waitForStart(MainActivity.class);
        // Skipping asks MainActivity to cancel its guide through a flag in the bundle keyed by the
        // class name.
        assertTrue(toMain.getBundleExtra("MainActivity").getBoolean("EXTRA_CANCEL_GUIDE"));
        main = launch(MainActivity.class, toMain);
        assertEquals("今天", ((TextView) main.findViewById(R.id.habit)).getText().toString());
        // Launched with that intent, MainActivity opens on the habit page and then starts the add
        // screen.
        assertEquals(1, pager().getCurrentItem());
        waitForStart(AddHabitMouldActivity.class);
        // Finishing the guide records that the app has now been opened before.
        assertTrue(SharedPreferencesUtil.getInstance(app).get("IS_NOT_FIRST_OPEN_APP", false));
    }

    @Test
    public void refusedPermissionsStillLeadOnToTheGuidesSecondStep() {
        SharedPreferencesUtil.getInstance(app).put("IS_NOT_FIRST_OPEN_APP", false);
        SharedPreferencesUtil.getInstance(app).put("HAS_SHOW_PRIVACY", true);
        GuideActivity guide = launch(GuideActivity.class, new Intent(app, GuideActivity.class));
        waitUntil(() -> guideLoaded(guide));
        guide.findViewById(R.id.lets_go).performClick();

        // The permission request the guide made is answered with a denial for every permission it
        // asked for, using the same request code and an array of the same length.
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);

        // Even with every permission refused, the guide still reaches the step that shows the skip
        // button.
        waitUntil(() -> guide.findViewById(R.id.skip) != null);
    }
}
