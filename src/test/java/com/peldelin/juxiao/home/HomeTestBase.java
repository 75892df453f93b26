package com.peldelin.juxiao.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitCalendarEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.utils.MediaManager;
import com.peldelin.juxiao.utils.UserManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the home tab: habits made on the stub server, MainActivity's day pages and their cards.
 */
abstract class HomeTestBase extends AppTestBase {

    protected static final int YESTERDAY = 1, TODAY = 2, TOMORROW = 3;

    protected final LocalDate today = LocalDate.now();

    @Before
    public void soundsLoad() {
        // Robolectric's MediaPlayer needs to be told the length of each sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @Before
    public void clicksTakeEffect() throws Exception {
        // ButterKnife drops a click until the main looper has run the reset the last click posted;
        // an earlier test may have ended with that reset unrun.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A person's tap: the click, then what it posts on the main looper. */
    protected static void tap(View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on " + view);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waitUntil that also moves the clock on a frame each round, so lists lay out their rows. */
    protected void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            advance(16);
            return condition.getAsBoolean();
        });
    }

    @After
    public void signOut() {
        UserManager.getInstance().logout();
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Override
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** Closes this test's screens, so their event subscribers do not outlive it. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed
            }
        }
    }

    /** Signs in on the server and in the app, as LoginActivity does. */
    protected void signIn() {
        User user = ApiClient.getInstance().getUserApi().login("qq", "uid-1", "token-1").blockingFirst().data;
        UserManager.getInstance().saveUser(user);
    }

    /** The days (yyyyMMdd) of the last week the server has the habit checked in on. */
    protected List<String> signedDays(long habitId) {
        ZoneId zone = ZoneId.systemDefault();
        HabitCalendarEntity calendar = ApiClient.getInstance().getService().getHabitCalendar(habitId,
                today.minusDays(7).atStartOfDay(zone).toEpochSecond(),
                today.atStartOfDay(zone).toEpochSecond()).blockingFirst().data;
        return calendar.doneDays == null ? new ArrayList<>() : calendar.doneDays;
    }

    protected static String day(LocalDate date) {
        return date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The records the server keeps for a habit, newest first. */
    protected List<RecordItemEntity> records(long habitId) {
        return ApiClient.getInstance().getApi().getRecords(habitId, 1, 10).blockingFirst().data.recordItemEntities;
    }

    /** One of MediaManager's players, e.g. "mActiveMediaPlayer". */
    protected static MediaPlayer player(String name) throws Exception {
        Field field = MediaManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(MediaManager.getInstance());
    }

    /** A custom habit on this device, every day from begin to end. */
    protected long addHabit(String title, LocalDate begin, LocalDate end) {
        return addHabit(0, title, begin, end);
    }

    /** A habit from template tid (0: a custom one). */
    protected long addHabit(long tid, String title, LocalDate begin, LocalDate end) {
        ZoneId zone = ZoneId.systemDefault();
        return ApiClient.getInstance().getHabitApi().addHabit(tid, title, "Every day",
                begin.atStartOfDay(zone).toEpochSecond(), end.atStartOfDay(zone).toEpochSecond(), "",
                "07:00", "08:00", "07:00", "push_sound.mp3").blockingFirst().data.id;
    }

    protected MainActivity openHome() {
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    protected HomeFragment homeFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no HomeFragment");
    }

    /** The day page at a pager index (0 = two days back, 2 = today), or null while not created. */
    protected HomeContentFragment page(MainActivity main, int index) {
        HomeFragment home = homeFragment(main);
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        return (HomeContentFragment) home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
    }

    /** Taps the day tab at the given index. */
    protected void selectDay(MainActivity main, int index) {
        TabLayout tabs = homeFragment(main).getView().findViewById(R.id.tab_layout);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        waitFor(() -> page(main, index) != null && page(main, index).getView() != null);
    }

    protected RecyclerView list(MainActivity main, int index) {
        return page(main, index).getView().findViewById(R.id.recycler);
    }

    /** The habits the day page holds (also those scrolled out of view). */
    protected int rowCount(MainActivity main, int index) {
        return ((BaseRecyclerAdapter) list(main, index).getAdapter()).getData().size();
    }

    protected boolean shows(MainActivity main, int index, String text) {
        HomeContentFragment page = page(main, index);
        return page != null && page.getView() != null && visibleTexts(page.getView()).contains(text);
    }

    /** The card (list row) that shows the given title. */
    protected View card(MainActivity main, int index, String title) {
        TextView found = find(list(main, index), title);
        if (found == null) {
            throw new AssertionError("no card " + title);
        }
        View v = found;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Requests the app's HTTP client is running now. */
    private static int runningCalls() {
        try {
            Field field = ApiClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(ApiClient.getInstance());
            return retrofit == null ? 0
                    : ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Opens the home tab on a day, waits for the habit's card and taps it; returns the SignActivity started. */
    protected SignActivity openSign(MainActivity main, int day, String title) {
        if (day != TODAY) {
            selectDay(main, day);
        }
        // The page loads twice on opening: a tap on the first load's card would leave the screen
        // holding a replaced row, so the tap waits until no request has run for a while.
        int[] quietRounds = {0};
        waitFor(() -> shows(main, day, title) && (quietRounds[0] = runningCalls() == 0 ? quietRounds[0] + 1 : 0) >= 10);
        tap(card(main, day, title));
        return launch(SignActivity.class, waitForStart(SignActivity.class));
    }
}
