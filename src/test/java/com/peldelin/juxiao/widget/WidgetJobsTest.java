/*
 * Runs the home-screen widget through Robolectric's AppWidgetManager shadow. Widgets are created
 * for DefaultWidgetProvider, their refresh button is clicked, and their rows are built from
 * DefaultWidgetService's factory and inflated as a launcher would. Habits are created and signed
 * on the test server through ApiClient, then the tests check the widget's toasts and the row
 * order, texts, colours and icons. The WIDGET_TYPE preference selects the widget and row layouts.
 * Closing the factory is checked against the CacheMgr list the reminders use, and row taps go
 * through the widget's own ListView to check the Intent that opens MainActivity.
 */
package com.peldelin.juxiao.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.today.TodayHabitManager;
import com.peldelin.juxiao.utils.CacheMgr;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/**
 * The home-screen widget as a launcher runs it: the provider's update, its refresh button, and the
 * rows DefaultWidgetService's factory fills.
 */
public class WidgetJobsTest extends AppTestBase {

    /**
     * Set per test in setUp; its shadow creates widgets and returns their inflated views.
     */
    private AppWidgetManager widgets;

    @Before
    public void setUp() {
        widgets = AppWidgetManager.getInstance(app);
        // the preferences of this test's app (SharedPreferencesUtil keeps one static handle)
        new SharedPreferencesUtil(app);
    }

    /**
     * Adds a habit running from today's midnight to midnight ten days later, both as epoch seconds
     * in the default zone and ending at "23:00", and returns the server's id.
     */
    private static long addHabit(String title, String actionBegin) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now();
        return ApiClient.getInstance().getHabitApi().addHabit(0, title, "desc",
                today.atStartOfDay(zone).toEpochSecond(), today.plusDays(10).atStartOfDay(zone).toEpochSecond(), "",
                actionBegin, "23:00", "", "push_sound.mp3").blockingFirst().data.id;
    }

    private static void sign(long habitId) {
        // Signs the habit for today, with the date written as yyyy-MM-dd.
        ApiClient.getInstance().api().signRecord(LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE), habitId).blockingFirst();
    }

    /** The factory the launcher gets from DefaultWidgetService, after a data change. */
    private RemoteViewsService.RemoteViewsFactory rows() {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(DefaultWidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, DefaultWidgetService.class));
        // Calls onCreate and then onDataSetChanged, the order a launcher uses, so getCount
        // reflects the loaded data.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** A row as the launcher's list shows it. */
    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        // Marked as a collection child before apply, as rows inside a list are.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // Inflates the remote views into real views under a throwaway parent so their texts and
        // drawables can be read.
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private static int icon(View row) {
        // The shadow drawable reports which resource it was created from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetListsTodaysHabitsAndItsRefreshButtonReloadsThem() {
        // Read is signed and Walk is not, so the two rows differ in order, icon and colour.
        sign(addHabit("Read", "06:30"));
        addHabit("Walk", "07:15");
        int id = shadowOf(widgets).createWidget(DefaultWidgetProvider.class, R.layout.widget_default);
        View widget = shadowOf(widgets).getViewFor(id);

        // Refresh reloads the habits, and the success toast marks the end of the reload.
        widget.findViewById(R.id.btn_refresh).performClick();

        waitUntil(() -> app.getString(R.string.refresh_success).equals(ShadowToast.getTextOfLatestToast()));
        RemoteViewsService.RemoteViewsFactory factory = rows();
        assertEquals(2, factory.getCount());
        // unsigned first, white on the default skin; signed after, green with the done icon
        View walk = row(factory, 0);
        assertEquals("Walk", text(walk, R.id.title));
        assertEquals("07:15", text(walk, R.id.time));
        assertEquals(R.mipmap.uncomplete, icon(walk));
        assertEquals(ContextCompat.getColor(app, R.color.white), textColor(walk, R.id.title));
        View read = row(factory, 1);
        assertEquals("Read", text(read, R.id.title));
        assertEquals(R.mipmap.complete, icon(read));
        assertEquals(ContextCompat.getColor(app, R.color.color_green), textColor(read, R.id.time));

        // a tap on a row, as the launcher's list delivers it, opens the app at that row
        ListView list = widget.findViewById(R.id.content_list);
        // The adapter hands back the already inflated rows unchanged, so the list holds exactly
        // these two.
        list.setAdapter(new ArrayAdapter<View>(app, 0, Arrays.asList(walk, read)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position);
            }
        });
        // Measure and layout create the list's children; without them getChildAt would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicking row 1 is expected to start MainActivity with the item-click action, position 1
        // and this widget's id.
        list.getChildAt(1).findViewById(R.id.content_container).performClick();
        Intent open = waitForStart(MainActivity.class);
        assertEquals(DefaultWidgetProvider.ACTION_ITEM_CLICK, open.getAction());
        assertEquals(1, open.getIntExtra(DefaultWidgetProvider.EXTRA_ITEM_POSITION, -1));
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void emptyDayShowsTheAddTipAndAFailedRefreshSaysSo() {
        int id = shadowOf(widgets).createWidget(DefaultWidgetProvider.class, R.layout.widget_default);
        // With no habits the reload must still succeed.
        shadowOf(widgets).getViewFor(id).findViewById(R.id.btn_refresh).performClick();
        waitUntil(() -> app.getString(R.string.refresh_success).equals(ShadowToast.getTextOfLatestToast()));
        // The single row is the tip asking to add a habit, shown with the add icon.
        View tip = row(rows(), 0);
        assertEquals(app.getString(R.string.widget_empty_tip), text(tip, R.id.title));
        assertEquals(R.mipmap.add, icon(tip));

        // Stopping the server makes the next refresh fail, which must show the fail toast.
        server.stop();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.btn_refresh).performClick();

        waitUntil(() -> app.getString(R.string.refresh_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void widgetLayoutAndRowsFollowTheWidgetType() {
        addHabit("Walk", "07:15");
        // Loaded through TodayHabitManager and awaited, so the factory sees the habit without a
        // refresh click.
        TodayHabitManager.getInstance().loadHabits();
        waitUntil(() -> TodayHabitManager.getInstance().getEntities().size() == 1
                && "Walk".equals(TodayHabitManager.getInstance().getEntities().get(0).content.title));
        int[] layouts = {R.layout.widget_default, R.layout.widget_trans, R.layout.widget_bai};
        for (int type = 0; type < 3; type++) {
            // Types 0 to 2 select the default, trans and bai layouts in that order; only type 2
            // switches rows to the white layout, the black icon and gray text.
            SharedPreferencesUtil.getInstance(app).put("WIDGET_TYPE", type);

            // Created with the row layout on purpose, so the check below shows the provider's
            // update replacing it with the type's own layout.
            int id = shadowOf(widgets).createWidget(DefaultWidgetProvider.class, R.layout.item_widget_habit);

            assertEquals(layouts[type], shadowOf(widgets).getViewFor(id).getSourceLayoutResId());
            View walk = row(rows(), 0);
            assertEquals(type == 2 ? R.layout.item_widget_habit_white : R.layout.item_widget_habit, walk.getSourceLayoutResId());
            assertEquals(type == 2 ? R.mipmap.uncomplete_black : R.mipmap.uncomplete, icon(walk));
            assertEquals(ContextCompat.getColor(app, type == 2 ? R.color.text_gray : R.color.white), textColor(walk, R.id.time));
        }
    }

    @Test
    public void closingTheWidgetKeepsTodaysHabitsForTheReminders() {
        addHabit("Walk", "07:15");
        TodayHabitManager.getInstance().loadHabits();
        // Waits until the cache holds exactly the one real habit.
        waitUntil(() -> CacheMgr.getInstance().getTodayEntity() != null
                && CacheMgr.getInstance().getTodayEntity().size() == 1
                && "Walk".equals(CacheMgr.getInstance().getTodayEntity().get(0).content.title));
        RemoteViewsService.RemoteViewsFactory factory = rows();

        // Destroying the factory empties its own rows but must leave the cached list, still
        // holding one non-empty entry, for the reminders.
        factory.onDestroy();

        assertEquals(0, factory.getCount());
        assertEquals(1, CacheMgr.getInstance().getTodayEntity().size());
        assertFalse(CacheMgr.getInstance().getTodayEntity().get(0).isEmpty);
    }
}
