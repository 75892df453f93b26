/*
 * Robolectric tests of MainActivity's habits tab, run against a stub server. Each test seeds
 * habits with addHabit, opens the doing (0) or ended (1) page through openPage, waits for the list
 * to fill, and then checks both the adapter's data (titles) and the texts drawn on screen.
 * openPage keeps one MainActivity in the main field, so a test that opens both pages works on a
 * single activity. The recreation test swaps main itself after recreate. Other tests drive
 * pull-to-refresh, load-more and EventBus events, and cover a failed load followed by a retry
 * after the server is restarted.
 */
package com.peldelin.juxiao.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.model.event.HabitAdd;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * MainActivity's habits tab (HabitFragment): the "doing" and "ended" lists (HabitContentFragment).
 */
public class HabitListJobsTest extends HabitTestBase {

    /**
     * Null until the first openPage in a test. JUnit builds a new test instance per test, so no
     * activity carries over between tests.
     */
    private MainActivity main;

    /** Opens MainActivity (once), its habits tab and the page (0 doing, 1 ended), and waits for the loads. */
    private View openPage(int page) {
        // Launching only when main is unset lets a test open page 0 and then page 1 on the same
        // activity. A test that sets main itself keeps its own instance.
        if (main == null) {
            main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        }
        View view = habitsPage(main, page);
        // Gives the page's first load a chance to run before callers wait or assert on it.
        settle();
        return view;
    }

    /** The titles of the habits the page's list holds, in order (hidden placeholder rows as null). */
    @SuppressWarnings("unchecked")
    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's backing data rather than the laid-out views, so rows scrolled off
        // screen still count and the order is the data order.
        for (HabitDetailEntity habit : (List<HabitDetailEntity>) ((BaseRecyclerAdapter) list(page).getAdapter()).getData()) {
            // Rows flagged isEmpty become null, so a test can assert where the placeholder sits,
            // e.g. index 10 after a first page of 10.
            titles.add(habit.isEmpty ? null : habit.content.title);
        }
        return titles;
    }

    @Test
    public void theDoingAndEndedTabsListHabitsByStatus() {
        // Ran runs from the 1st to the 10th of last month, so it has ended before today and
        // belongs on the ended page. Read spans today, so it is still in progress.
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        addHabit("Read", today.minusDays(3), today.plusDays(10));
        addHabit("Ran", firstOfLastMonth, firstOfLastMonth.plusDays(9));

        View doing = openPage(0);
        waitUntil(() -> visibleTexts(list(doing)).contains("Read"));
        assertEquals(List.of("Read"), titles(doing));
        // done 0, missed the 3 days before today
        assertTrue(visibleTexts(list(doing)).containsAll(List.of("0", "3")));

        View ended = openPage(1);
        waitUntil(() -> visibleTexts(list(ended)).contains("Ran"));
        assertEquals(List.of("Ran"), titles(ended));
        // Ended habit: 0 done and 10 missed, i.e. every day from the 1st to the 10th inclusive,
        // since none was signed.
        assertTrue(visibleTexts(list(ended)).containsAll(List.of("0", "10")));
        // Searched from the root view because the two tab titles sit outside the page's own view.
        assertTrue(visibleTexts(ended.getRootView()).containsAll(List.of(
                app.getString(R.string.title_doing), app.getString(R.string.title_end))));
    }

    @Test
    public void afterARecreationTheTabsStillListHabitsByStatus() {
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        addHabit("Read", today.minusDays(3), today.plusDays(10));
        addHabit("Ran", firstOfLastMonth, firstOfLastMonth.plusDays(9));
        // Built through a controller instead of launch so recreate can be called later. main is
        // set first so openPage does not launch a second activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        main = controller.get();
        openPage(0);

        controller.recreate(); // as on a rotation
        // After recreate the controller hands back the new instance. Without reassigning main,
        // openPage would keep working on the destroyed one.
        main = controller.get();

        View ended = openPage(1);
        waitUntil(() -> titles(ended).equals(List.of("Ran")));
        View doing = openPage(0);
        waitUntil(() -> titles(doing).equals(List.of("Read")));
    }

    @Test
    public void pullingDownReloadsTheList() {
        addHabit("Read", today.minusDays(3), today.plusDays(10));
        View doing = openPage(0);
        waitUntil(() -> titles(doing).equals(List.of("Read")));
        // Swim is added after the first load, so only a reload can bring it in; the expected order
        // puts it ahead of Read.
        addHabit("Swim", today, today.plusDays(10));

        ((CustomRefreshLayout) doing.findViewById(R.id.swipe_layout)).autoRefresh(true, false);

        waitUntil(() -> titles(doing).equals(List.of("Swim", "Read")));
        assertTrue(visibleTexts(list(doing)).contains("Swim"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // 12 habits is more than one page of 10, so a second load must fetch the remaining 2.
        for (int i = 1; i <= 12; i++) {
            addHabit("Habit " + i, today, today.plusDays(10));
        }
        View doing = openPage(0);
        // a first page of 10, then the hidden placeholder row
        waitUntil(() -> titles(doing).size() == 11);
        // The first row is the habit added last.
        assertEquals("Habit 12", titles(doing).get(0));
        assertEquals(null, titles(doing).get(10));

        ((CustomRefreshLayout) doing.findViewById(R.id.swipe_layout)).autoLoadMore(true, false);

        // 12 habits plus the single placeholder, which stays last after the second page is
        // appended.
        waitUntil(() -> titles(doing).size() == 13);
        List<String> expected = new ArrayList<>();
        for (int i = 12; i >= 1; i--) {
            expected.add("Habit " + i);
        }
        expected.add(null);
        assertEquals(expected, titles(doing));
    }

    @Test
    public void theEmptyListsButtonOpensAddHabit() {
        View doing = openPage(0);
        waitUntil(() -> visibleTexts(list(doing)).contains(app.getString(R.string.empty_data)));

        // On the doing page the empty view's button leads to the add-habit screen; the ended page
        // hides it (see theEndedListsEmptyViewHasNoButton).
        click(doing.findViewById(R.id.btn_handle_empty));

        waitForStart(AddHabitMouldActivity.class);
    }

    @Test
    public void habitsAddedOrChangedOnOtherScreensShowUp() {
        View doing = openPage(0);
        waitUntil(() -> visibleTexts(list(doing)).contains(app.getString(R.string.empty_data)));

        // as the add screen posts it for a new habit
        HabitDetailEntity added = new HabitDetailEntity();
        added.content = new HabitsContent();
        added.content.title = "Read";
        // addHabit also stores the habit on the server and returns its id, which the event
        // carries.
        added.id = addHabit("Read", today, today.plusDays(10));
        EventBus.getDefault().post(new HabitAdd(added.id, added));
        // Asserted straight after post with no wait, so the list must take in the HabitAdd row
        // synchronously on the posting thread.
        assertEquals(List.of("Read"), titles(doing));

        // as the sign and write screens post it after a change
        addHabit("Swim", today, today.plusDays(10));
        // RefreshHabit carries no habit, so the new row only arrives after a reload from the
        // server; hence the wait.
        EventBus.getDefault().post(new RefreshHabit());
        waitUntil(() -> titles(doing).equals(List.of("Swim", "Read")));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void theEndedListsEmptyViewHasNoButton() {
        View ended = openPage(1);
        waitUntil(() -> visibleTexts(list(ended)).contains(app.getString(R.string.empty_data)));

        assertEquals(View.GONE, ended.findViewById(R.id.btn_handle_empty).getVisibility());
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsAgain() {
        // With the server down, the page's first load fails and shows request_failed in the empty
        // view.
        server.stop();
        View doing = openPage(0);
        waitUntil(() -> visibleTexts(list(doing)).contains(app.getString(R.string.request_failed)));
        // The restarted server may have a different base URL, so the app is pointed at it and the
        // shared ApiClient is cleared before the retry.
        server = StubServer.start();
        Constants.ApiConstants.baseUrl = server.baseUrl();
        ApiClient.getInstance().clear();
        addHabit("Read", today, today.plusDays(10));

        // In the failure state the same empty-view button acts as a retry rather than opening the
        // add screen.
        click(doing.findViewById(R.id.btn_handle_empty));

        waitUntil(() -> titles(doing).equals(List.of("Read")));
        assertFalse(visibleTexts(list(doing)).contains(app.getString(R.string.request_failed)));
        // Confirms the button started no activity while in the failure state.
        assertEquals(null, nextStarted());
    }
}
