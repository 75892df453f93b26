/*
 * Exercises the home tab's day pager from MainActivity against the stub server. Habits are made
 * with HomeTestBase.addHabit, the tab is opened with openHome, and each day page is found by its
 * pager index through page, shows and rowCount. Index 2 is today, so index i holds the day i-2
 * days from today. Several tests then change things outside the page, through a pull to refresh, a
 * load-more, EventBus events or the default time zone, and use waitFor, which moves the clock on a
 * frame each round, until the page shows the change.
 */
package com.peldelin.juxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.model.event.DeleteHabit;
import com.peldelin.juxiao.model.event.HabitAdd;
import com.peldelin.juxiao.model.event.RefreshHome;
import com.peldelin.juxiao.model.event.ReloadTime;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

/**
 * Home tab jobs: the five day pages and one day's habit list, from MainActivity against
 * the stub server.
 */
public class HomeJobsTest extends HomeTestBase {

    @Test
    public void fiveDayPagesAreTitledAndTodayIsShown() {
        MainActivity main = openHome();
        HomeFragment home = homeFragment(main);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        TextView title = home.getView().findViewById(R.id.title);

        // Tab i is titled with getWeekAndDate(i - 2): tab 0 gives -2, two days back, and tab 4
        // gives +2.
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(TimeUtils.getWeekAndDate(i - 2), tabs.getTabAt(i).getText().toString());
        }
        assertEquals(TODAY, pager.getCurrentItem());
        // The title shows today's date, and after tab 4 is selected it follows to the date two
        // days ahead.
        assertEquals(TimeUtils.getDateOfDay(TimeUtils.getWeekDate(0)), title.getText().toString());

        selectDay(main, 4);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(TimeUtils.getDateOfDay(TimeUtils.getWeekDate(2)), title.getText().toString());
    }

    @Test
    public void aDayPageListsTheHabitsOfThatDay() {
        // Read runs only today and Run from tomorrow on, so each day's page must list only its own
        // habit.
        addHabit("Read", today, today);
        addHabit("Run", today.plusDays(1), today.plusDays(5));
        MainActivity main = openHome();

        waitFor(() -> shows(main, TODAY, "Read"));
        assertFalse(shows(main, TODAY, "Run"));

        selectDay(main, TOMORROW);
        waitFor(() -> shows(main, TOMORROW, "Run"));
        assertFalse(shows(main, TOMORROW, "Read"));
    }

    @Test
    public void pullToRefreshLoadsTheDayAgain() {
        addHabit("Read", today, today);
        MainActivity main = openHome();
        waitFor(() -> shows(main, TODAY, "Read"));

        // Run is made after the page loaded, so it can only appear through the refresh.
        addHabit("Run", today, today);
        CustomRefreshLayout refresh = page(main, TODAY).getView().findViewById(R.id.swipe_layout);
        refresh.autoRefresh(true);

        waitFor(() -> shows(main, TODAY, "Run"));
    }

    @Test
    public void loadMoreFetchesTheNextPage() {
        // Twelve habits for today; rowCount counts the adapter's data, so the first page must hold
        // exactly 10.
        for (int i = 0; i < 12; i++) {
            addHabit("Habit " + i, today, today);
        }
        MainActivity main = openHome();
        waitFor(() -> shows(main, TODAY, "Habit 0"));
        assertEquals(10, rowCount(main, TODAY));

        CustomRefreshLayout refresh = page(main, TODAY).getView().findViewById(R.id.swipe_layout);
        refresh.autoLoadMore(true);

        // Load-more appends the remaining 2, making 12.
        waitFor(() -> rowCount(main, TODAY) == 12);

        // After a load-more, pulling to refresh still replaces the list with the first page.
        refresh.autoRefresh(true);
        waitFor(() -> rowCount(main, TODAY) == 10);
    }

    @Test
    public void tappingACardOpensSignActivityWithTheHabit() {
        // The sign screen's habit must be this habit, marked as a today habit, with datetimeHandle
        // in epoch milliseconds falling on today in the system zone.
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        waitFor(() -> shows(main, TODAY, "Read"));

        tap(card(main, TODAY, "Read"));

        Bundle bundle = waitForStart(SignActivity.class).getBundleExtra("SignActivity");
        HabitDetailEntity habit = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
        assertEquals(id, habit.id);
        assertEquals(HabitDetailEntity.TYPE_TODAY, habit.dayType);
        assertEquals(today, Instant.ofEpochMilli(habit.datetimeHandle).atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void theEmptyDayButtonOpensTheTemplates() {
        // With no habits the page, once loaded, shows the empty button, and a tap on it opens the
        // template screen.
        MainActivity main = openHome();
        waitFor(() -> page(main, TODAY).getView().findViewById(R.id.btn_handle_empty) != null);

        tap(page(main, TODAY).getView().findViewById(R.id.btn_handle_empty));

        waitForStart(AddHabitMouldActivity.class);
    }

    @Test
    public void theListFollowsHabitsAddedDeletedAndRefreshedElsewhere() {
        // Read and Run exist on the server; Swim is never sent there and reaches the list only
        // through the HabitAdd event.
        addHabit("Read", today, today);
        long run = addHabit("Run", today, today);
        MainActivity main = openHome();
        waitFor(() -> shows(main, TODAY, "Run"));

        HabitDetailEntity swim = new HabitDetailEntity();
        swim.id = 99;
        swim.content = new HabitsContent();
        swim.content.title = "Swim";
        EventBus.getDefault().post(new HabitAdd(swim.id, swim));
        waitFor(() -> shows(main, TODAY, "Swim"));

        // Run is deleted on the server before the event, so both the server and the event agree it
        // is gone; Read and Swim remain, 2 rows.
        ApiClient.getInstance().getApi().deleteHabit(run).blockingFirst();
        DeleteHabit deleted = new DeleteHabit();
        deleted.habitId = run;
        EventBus.getDefault().post(deleted);
        waitFor(() -> !shows(main, TODAY, "Run"));
        assertEquals(2, rowCount(main, TODAY));

        // After RefreshHome the list is loaded from the server again; Read and Walk are there, and
        // the count of 2 shows the reload replaced the list, Swim included.
        addHabit("Walk", today, today);
        EventBus.getDefault().post(new RefreshHome());
        waitFor(() -> shows(main, TODAY, "Walk"));
        assertEquals(2, rowCount(main, TODAY));
    }

    @Test
    public void aReloadAfterTheDayMovedOnShowsTheNewDays() {
        // The device's default zone is changed below and is put back in finally, so later tests
        // keep the system zone.
        TimeZone system = TimeZone.getDefault();
        try {
            // Two zones 26 h apart: the page opens in the one whose today began first, then the
            // device moves to the other, whose today began later.
            ZoneId west = ZoneId.of("Etc/GMT+12"), east = ZoneId.of("Etc/GMT-14");
            long westStart = LocalDate.now(west).atStartOfDay(west).toEpochSecond();
            long eastStart = LocalDate.now(east).atStartOfDay(east).toEpochSecond();
            ZoneId first = westStart < eastStart ? west : east;
            // first is the zone whose day began earlier, and firstEnd, one day after its start, is
            // where that zone's tomorrow begins.
            long firstStart = Math.min(westStart, eastStart), firstEnd = firstStart + 86400;
            // one ends on the first zone's today, the other begins on its tomorrow (the second's today)
            addHabitBetween("Old day", firstStart - 2 * 86400, firstStart);
            addHabitBetween("New day", firstEnd, firstEnd + 2 * 86400);
            TimeZone.setDefault(TimeZone.getTimeZone(first));
            MainActivity main = openHome();
            waitFor(() -> shows(main, TODAY, "Old day"));

            TimeZone.setDefault(TimeZone.getTimeZone(first == west ? east : west));
            // ReloadTime makes the page work out its days again in the new default zone; it must
            // then list New day on today and no longer Old day.
            EventBus.getDefault().post(new ReloadTime());

            waitFor(() -> shows(main, TODAY, "New day"));
            assertFalse(shows(main, TODAY, "Old day"));
        } finally {
            TimeZone.setDefault(system);
        }
    }

    /** A custom habit every day between two instants (epoch seconds). */
    private void addHabitBetween(String title, long begin, long end) {
        // Takes epoch seconds rather than dates, so the bounds stay the same whatever the default
        // zone is when it is called.
        ApiClient.getInstance().getHabitApi().addHabit(0, title, "Every day", begin, end, "",
                "07:00", "08:00", "07:00", "push_sound.mp3").blockingFirst();
    }
}
