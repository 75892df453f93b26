/*
 * Checks shared helpers one at a time: TimeUtils arithmetic on fixed local times, AppStore and
 * DefaultCache storage, the base recycler adapter's counts, the list fragment's paging through
 * RefreshListHelper and ListPresenter, TitleBar's left item, and RouterCenter with an interceptor.
 * Most tests build a bare AppCompatActivity only to host views or a fragment. Test keys are
 * removed or expire before their test ends, and the shared interceptor is unregistered in a
 * finally block.
 */
package com.peldelin.juxiao.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.router.RouterCenter;
import com.peldelin.juxiao.base.router.RouterInterceptor;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.cache.MemoryCache;
import com.peldelin.juxiao.defaultcache.DefaultCache;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.topic.TopicAdapter;
import com.peldelin.juxiao.topic.TopicFragment;
import com.peldelin.juxiao.user.SettingActivity;
import com.peldelin.juxiao.user.UserActivity;
import com.peldelin.juxiao.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Rules of the base classes, caches and utilities the screens rest on.
 */
public class BaseRulesTest extends AppTestBase {

    /**
     * clear() zeroes the milliseconds and other fields that getInstance fills from now, so equal
     * arguments always give equal millis; months are 1-based here, so (2024, 2, 29) sets Calendar
     * month 1, February.
     */
    private static long millisOf(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /**
     * Items carry only a title, which is all the adapter and presenter checks read.
     */
    private static List<MoodEntity> topics(String... titles) {
        List<MoodEntity> list = new ArrayList<>();
        for (String title : titles) {
            MoodEntity entity = new MoodEntity();
            entity.title = title;
            list.add(entity);
        }
        return list;
    }

    @Test
    public void timeUtilsDayAndMonthBoundsAndFormats() {
        // A leap day at 15:30:10 makes the day and month bounds cross into March.
        long leapDay = millisOf(2024, 2, 29, 15, 30, 10);
        // day bounds in ms, month bounds in s (what habit/calendar is sent)
        assertEquals(millisOf(2024, 2, 29, 0, 0, 0), TimeUtils.getStartTime(new java.util.Date(leapDay)));
        // The day's end is the next midnight less 1 ms, here 1 March 00:00 minus 1.
        assertEquals(millisOf(2024, 3, 1, 0, 0, 0) - 1, TimeUtils.getEndTime(new java.util.Date(leapDay)));
        assertEquals(millisOf(2024, 2, 1, 0, 0, 0) / 1000, TimeUtils.getMonthStartTime(2024, 2));
        assertEquals(millisOf(2024, 3, 1, 0, 0, 0) / 1000 - 1, TimeUtils.getMonthEndTime(2024, 2));
        // The month end for December rolls over to the first second of January of the next year,
        // less one.
        assertEquals(millisOf(2024, 1, 1, 0, 0, 0) / 1000 - 1, TimeUtils.getMonthEndTime(2023, 12));

        assertEquals("2024-02-29 15:30:10", TimeUtils.getDateString(leapDay));
        assertEquals("15:30", TimeUtils.getHourAndMin(leapDay / 1000));
        assertEquals("29", TimeUtils.getDateStr(leapDay / 1000));
        // From 27 Feb 09:00 to 1 Mar 10:00 in a leap year spans the 27th, 28th and 29th, giving 3.
        assertEquals(3, TimeUtils.getDayDiff(millisOf(2024, 2, 27, 9, 0, 0), millisOf(2024, 3, 1, 10, 0, 0)));
    }

    @Test
    public void appStoreRoundTripWithExpiry() {
        AppStore store = AppStore.getInstance(app);
        User user = new User();
        user.username = "Ann";
        store.put("KEY_TEST_USER", user);
        // The duration is 1, which the comment below reads as one second.
        store.putWithDuration("KEY_TEST_SHORT", "soon gone", 1);

        // The stored User comes back through a fresh getInstance call.
        assertEquals("Ann", ((User) AppStore.getInstance(app).get("KEY_TEST_USER")).username);
        assertEquals("soon gone", store.getString("KEY_TEST_SHORT"));
        // the expiry is wall-clock time: the value reads as gone a second later
        waitUntil(() -> store.getString("KEY_TEST_SHORT") == null);
        assertEquals("Ann", ((User) store.get("KEY_TEST_USER")).username);
        store.remove("KEY_TEST_USER");
        assertNull(store.get("KEY_TEST_USER"));
    }

    @Test
    public void baseRecyclerAdapterDataOperations() {
        // Trace: setNewData gives [a,b], addData gives [a,b,c], addItem(0) gives [z,a,b,c], and
        // removeItem(1) gives [z,b,c]; getItem(3) past the end returns null instead of throwing.
        TopicAdapter adapter = new TopicAdapter(null);
        assertEquals(0, adapter.getItemCount());
        adapter.setNewData(topics("a", "b"));
        adapter.addData(topics("c"));
        adapter.addItem(0, topics("z").get(0));
        adapter.removeItem(1);
        assertEquals(3, adapter.getItemCount());
        assertEquals("z", adapter.getItem(0).title);
        assertEquals("b", adapter.getItem(1).title);
        assertNull(adapter.getItem(3));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A footer adds one to the count: 3 items plus 1 makes 4.
        adapter.addFooterView(new View(activity));
        assertEquals(4, adapter.getItemCount());
        // With null data and an empty view, the count is 1 for the empty view, and getData is an
        // empty list, not null.
        adapter.setNewData(null);
        adapter.setEmptyView(new View(activity));
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.getData().isEmpty());
    }

    @Test
    public void aShortPageEndsLoadMoreAndAnEmptyRefreshShowsTheEmptyView() {
        TopicFragment fragment = new TopicFragment();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its first page load starts before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.recycler);
        RefreshListHelper helper = fragment.listController;
        // the first page, 11 topics from the server, is a full page: load-more stays on
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertFalse(helper.getRefreshLayout().isDisabledLoadMore());

        // a load-more page shorter than the page size is appended and ends load-more
        helper.isRefresh = false;
        ((ListPresenter) fragment.presenter).dispatchData(topics("x", "y", "z"));
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(3, helper.pageIndex);
        assertTrue(helper.getRefreshLayout().isDisabledLoadMore());

        helper.isRefresh = true;
        ((ListPresenter) fragment.presenter).dispatchData(new ArrayList<>());
        assertEquals(2, helper.pageIndex);
        waitUntil(() -> visibleTexts(list).contains(app.getString(R.string.empty_data)));
    }

    @Test
    public void titleBarLeftBackgroundAndClickableWorkBeforeAnyLeftText() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.act_base);
        // Sets the left background and clickability before any left text exists; both still reach
        // the left TextView.
        TitleBar titleBar = new TitleBar(activity.findViewById(R.id.title_bar))
                .setLeftBackground(Color.RED)
                .setLeftClickable(false);
        assertEquals(Color.RED, ((ColorDrawable) titleBar.getLeftText().getBackground()).getColor());
        assertFalse(titleBar.getLeftText().isClickable());
    }

    @Test
    public void defaultCacheAppendsToAKeyWithNoListYet() {
        // The first append on a key with no list yet starts a list, and the second extends it.
        DefaultCache.getInstance().appendList("KEY_TEST_APPEND", Arrays.asList("a", "b"));
        DefaultCache.getInstance().appendList("KEY_TEST_APPEND", Arrays.asList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), DefaultCache.getInstance().getList("KEY_TEST_APPEND"));
        // Removing the key from MemoryCache means later tests find no list under it.
        MemoryCache.getInstance().remove("KEY_TEST_APPEND");
    }

    @Test
    public void withAnInterceptorAResultRequestFromTheAppContextStartsNothing() {
        // A pass-through interceptor that hands every intent straight on.
        RouterInterceptor pass = (intent, callback) -> callback.onSuccess(intent);
        RouterCenter.INSTANCE.registerInterceptor(pass);
        List<String> started = new ArrayList<>();
        try {
            // as without interceptors: a result needs an Activity, so only the plain start goes
            RouterCenter.INSTANCE.pageRouter(app, SettingActivity.class, 5);
            RouterCenter.INSTANCE.pageRouter(app, UserActivity.class);
            waitUntil(() -> {
                // Drains every started intent on each poll, so the final list also catches an
                // unexpected SettingActivity start.
                for (Intent i; (i = nextStarted()) != null; ) {
                    started.add(i.getComponent().getClassName());
                }
                return started.contains(UserActivity.class.getName());
            });
        } finally {
            // RouterCenter.INSTANCE is shared, so the interceptor is removed even if the wait
            // fails.
            RouterCenter.INSTANCE.clearInterceptor(pass);
        }
        assertEquals(Collections.singletonList(UserActivity.class.getName()), started);
    }
}
