/*
 * Robolectric tests of HabitRecordActivity, reached the way a user reaches it: by tapping a row on
 * MainActivity's habits tab. Habits and check-ins are seeded on the stub server through addHabit
 * and signOn. openFromHabitsTab then taps the row and launches the intent it captured. The
 * calendar is read by drawing it into a bitmap-backed canvas and scanning ShadowCanvas's text
 * history (drawnMarks), and it is driven by synthetic touch sequences placed by dayPosition.
 * LEGACY graphics mode is what lets ShadowCanvas record the drawn text.
 */
package com.peldelin.juxiao.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.habit.record.HabitRecordActivity;
import com.peldelin.juxiao.habit.record.MoodRecordActivity;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.HabitUpdate;
import com.peldelin.juxiao.view.calendar.CalendarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Habit detail (HabitRecordActivity), reached by tapping a habit on MainActivity's habits tab.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HabitRecordJobsTest extends HabitTestBase {

    /**
     * Checks the habit in on a day directly through the API, in yyyy-MM-dd form. Blocking ensures
     * the sign is stored before any screen loads.
     */
    private void signOn(long habitId, LocalDate day) {
        ApiClient.getInstance().api().signRecord(day.format(DateTimeFormatter.ISO_LOCAL_DATE), habitId).blockingFirst();
    }

    /** Opens the habits tab and taps the habit, as a user reaches the detail. */
    private HabitRecordActivity openFromHabitsTab(MainActivity main, int page, String title) {
        // Waits for the row because the page loads asynchronously; rowWithTitle is then called
        // again to get the view that is tapped.
        RecyclerView list = list(habitsPage(main, page));
        waitUntil(() -> rowWithTitle(list, title) != null);
        rowWithTitle(list, title).performClick();
        // Robolectric records startActivity rather than running it, so the captured intent is
        // launched explicitly.
        HabitRecordActivity detail = launch(HabitRecordActivity.class, waitForStart(HabitRecordActivity.class));
        settle();
        return detail;
    }

    private HabitRecordActivity openFromHabitsTab(String title) {
        // Uses a fresh MainActivity and the doing page (0).
        return openFromHabitsTab(launch(MainActivity.class, new Intent(app, MainActivity.class)), 0, title);
    }

    private static CalendarView calendarOf(HabitRecordActivity detail) {
        return detail.findViewById(R.id.calendarView);
    }

    private static String text(HabitRecordActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The marks the calendar draws on the days of its month: day of month to mark text. */
    private Map<Integer, String> drawnMarks(CalendarView view) {
        // The bitmap takes the view's current size. Bitmap.createBitmap throws on a zero width or
        // height, so the calendar must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> markTexts = new ArrayList<>();
        markTexts.add(app.getString(R.string.scheme_done));
        markTexts.add(app.getString(R.string.scheme_miss));
        markTexts.add(app.getString(R.string.scheme_will));
        Map<Integer, String> marks = new HashMap<>();
        // Expects each mark text to be drawn immediately before its day number, so the pair (i, i
        // + 1) is read and i + 1 must stay inside the history. Example: a history of "…", mark,
        // "15" maps 15 to that mark. Days drawn without a mark are left out. Integer.valueOf
        // throws if the text after a mark is not a number.
        for (int i = 0; i + 1 < shadow.getTextHistoryCount(); i++) {
            String mark = shadow.getDrawnTextEvent(i).text;
            if (markTexts.contains(mark)) {
                marks.put(Integer.valueOf(shadow.getDrawnTextEvent(i + 1).text), mark);
            }
        }
        return marks;
    }

    /** Where the day of the shown month is drawn: {x, y} inside the view. */
    private static float[] dayPosition(CalendarView view, int day) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(view.getCurYear(), view.getCurMonth() - 1, 1);
        // Cell index = the 1st's weekday offset from Sunday + day - 1. Example: a month starting
        // on a Wednesday (DAY_OF_WEEK 4), day 10 gives 4 - 1 + 9 = 12, i.e. column 5 of row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float density = view.getResources().getDisplayMetrics().density;
        float cellWidth = view.getWidth() / 7f;
        // x is the centre of the column. y adds a fixed 32 dp offset to 52 dp per row, landing 0.3
        // of the way down the row.
        return new float[]{cellWidth * (cell % 7 + 0.5f), 32 * density + 52 * density * (cell / 7 + 0.3f)};
    }

    private static void touch(View view, float downX, float downY, float upX, float upY) {
        long t = SystemClock.uptimeMillis();
        // Down, a move halfway and up within 100 ms. When start and end coincide it is a tap;
        // otherwise it is a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (downX + upX) / 2, (downY + upY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    private static void tapDay(CalendarView view, int day) {
        float[] p = dayPosition(view, day);
        touch(view, p[0], p[1], p[0], p[1]);
    }

    /** A finger drag across the calendar: to the left shows the next month, to the right the previous. */
    private static void swipe(CalendarView view, boolean toLeft) {
        float y = view.getHeight() / 2f;
        // Drags between 80% and 20% of the width along the vertical middle, in the direction
        // asked.
        float from = view.getWidth() * (toLeft ? 0.8f : 0.2f);
        float to = view.getWidth() * (toLeft ? 0.2f : 0.8f);
        touch(view, from, y, to, y);
    }

    private String monthLabel(LocalDate day) {
        // Month name from the array, two spaces, then the year: the same form the date TextView
        // shows.
        return app.getResources().getStringArray(R.array.month_string_array)[day.getMonthValue() - 1] + "  " + day.getYear();
    }

    @Test
    public void tappingAHabitOpensItsDetailWithTheServersNumbers() {
        long id = addHabit("Read", today.minusDays(4), today.plusDays(5));
        // The habit runs from 4 days before to 5 days after today, i.e. 10 days inclusive. Two of
        // the four past days are signed, leaving two missed.
        signOn(id, today.minusDays(4));
        signOn(id, today.minusDays(2));

        HabitRecordActivity detail = openFromHabitsTab("Read");

        assertEquals("Read", text(detail, R.id.title_content));
        // 2 done + 2 missed of 10 days
        assertEquals(app.getString(R.string.content_progress_days, 4, 10), text(detail, R.id.progress_value));
        // Done and missed are each 2, matching the two signed and two unsigned past days.
        assertEquals(app.getString(R.string.content_days, 2), text(detail, R.id.complete_value));
        assertEquals(app.getString(R.string.content_days, 2), text(detail, R.id.miss_value));
        assertEquals(monthLabel(today), text(detail, R.id.date));
    }

    @Test
    public void calendarMarksDoneMissedAndPlannedDaysOfEachMonth() {
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        // Ends on the current month's last day, so every day from today to that day is planned.
        long id = addHabit("Read", firstOfLastMonth, today.withDayOfMonth(today.lengthOfMonth()));
        signOn(id, firstOfLastMonth);
        HabitRecordActivity detail = openFromHabitsTab("Read");
        CalendarView calendar = calendarOf(detail);

        // this month: today and the days after it are planned
        waitUntil(() -> app.getString(R.string.scheme_will).equals(drawnMarks(calendar).get(today.getDayOfMonth())));
        assertEquals(app.getString(R.string.scheme_will), drawnMarks(calendar).get(today.lengthOfMonth()));

        click(detail.findViewById(R.id.allow_left));
        // last month: the 1st was checked in, the other days were missed
        waitUntil(() -> app.getString(R.string.scheme_done).equals(drawnMarks(calendar).get(1)));
        Map<Integer, String> marks = drawnMarks(calendar);
        // One mark per day of last month: the 1st done and every other day missed.
        assertEquals(firstOfLastMonth.lengthOfMonth(), marks.size());
        assertEquals(app.getString(R.string.scheme_miss), marks.get(2));
        assertEquals(app.getString(R.string.scheme_miss), marks.get(firstOfLastMonth.lengthOfMonth()));
    }

    @Test
    public void monthArrowsAndSwipesStayWithinTheHabitsMonths() {
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        // Spans last month and this one, so both arrows hit a limit: one step left, none right.
        addHabit("Read", firstOfLastMonth.plusDays(3), today);
        HabitRecordActivity detail = openFromHabitsTab("Read");
        CalendarView calendar = calendarOf(detail);

        // Already on the last month, so the right arrow only shows toast_no_next and the label
        // keeps today's month.
        click(detail.findViewById(R.id.allow_right));
        assertEquals(app.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());
        // Toasts are reset between steps so each assertion sees only the toast of the step before
        // it.
        ShadowToast.reset();
        swipe(calendar, true);
        assertEquals(app.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());
        assertEquals(monthLabel(today), text(detail, R.id.date));

        click(detail.findViewById(R.id.allow_left));
        assertEquals(monthLabel(firstOfLastMonth), text(detail, R.id.date));
        ShadowToast.reset();
        // Second step left, past the habit's first month: toast_no_last and the label stays put.
        click(detail.findViewById(R.id.allow_left));
        assertEquals(app.getString(R.string.toast_no_last), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        swipe(calendar, false);
        assertEquals(app.getString(R.string.toast_no_last), ShadowToast.getTextOfLatestToast());
        assertEquals(monthLabel(firstOfLastMonth), text(detail, R.id.date));

        swipe(calendar, true);
        assertEquals(monthLabel(today), text(detail, R.id.date));
    }

    @Test
    public void tappingAMissedDayOpensTheSignScreenForThatDay() {
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        // Starts on last month's 1st with nothing signed, so the 2nd is drawn as missed.
        long id = addHabit("Read", firstOfLastMonth, today.plusDays(3));
        HabitRecordActivity detail = openFromHabitsTab("Read");
        CalendarView calendar = calendarOf(detail);
        click(detail.findViewById(R.id.allow_left));
        waitUntil(() -> app.getString(R.string.scheme_miss).equals(drawnMarks(calendar).get(2)));

        tapDay(calendar, 2);

        Intent sign = waitForStart(SignActivity.class);
        // The extras sit in a bundle keyed by the target activity's simple name.
        HabitDetailEntity habit = (HabitDetailEntity) sign.getBundleExtra("SignActivity").getSerializable("EXTRA_DATA_HABIT_DETAIL");
        assertEquals(id, habit.id);
        // A missed past day is passed as TYPE_LAST_DAY and unsigned.
        assertEquals(HabitDetailEntity.TYPE_LAST_DAY, habit.dayType);
        assertFalse(habit.sign);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(habit.datetimeHandle);
        // datetimeHandle holds the tapped day: the 1st plus one day gives the 2nd of last month.
        assertEquals(firstOfLastMonth.plusDays(1).getDayOfMonth(), day.get(Calendar.DAY_OF_MONTH));
        assertEquals(firstOfLastMonth.getMonthValue(), day.get(Calendar.MONTH) + 1);
    }

    @Test
    public void editOpensTheWriteScreenInUpdateMode() {
        long id = addHabit("Read", today.minusDays(1), today.plusDays(5));
        HabitRecordActivity detail = openFromHabitsTab("Read");

        click(detail.findViewById(R.id.edit));

        Intent edit = waitForStart(AddHabitWriteActivity.class);
        // The write screen is opened in update mode and carries the same habit.
        assertTrue(edit.getBundleExtra("AddHabitWriteActivity").getBoolean("EXTRA_IS_UPDATE_HABIT"));
        assertEquals(id, ((HabitDetailEntity) edit.getBundleExtra("AddHabitWriteActivity")
                .getSerializable("EXTRA_DATA_HABIT_DETAIL")).id);
        AddHabitWriteActivity write = launch(AddHabitWriteActivity.class, edit);
        assertTrue(visibleTexts(write.getWindow().getDecorView()).contains("Read"));
    }

    @Test
    public void deleteAfterConfirmRemovesTheHabitEverywhereAndCloses() {
        long id = addHabit("Read", today.minusDays(1), today.plusDays(5));
        // A MainActivity kept by the test, so its habits tab can be checked once the detail
        // deletes the habit.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        HabitRecordActivity detail = openFromHabitsTab(main, 0, "Read");

        click(detail.findViewById(R.id.delete));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(dialog).contains(app.getString(R.string.tip_delete_goal)));
        click(dialog.findViewById(R.id.confirm));

        waitUntil(() -> app.getString(R.string.toast_delete_habit_success).equals(ShadowToast.getTextOfLatestToast()));
        // The close is checked only after the clock moves on 500 ms.
        advance(500);
        assertTrue(detail.isFinishing());
        // The server no longer knows the habit.
        assertEquals(404, ApiClient.getInstance().getApi().getHabitDetail(id).blockingFirst().code);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertEquals(CalendarContract.Events.CONTENT_URI, resolver.getDeletedUris().get(0));
        assertEquals("habit://" + id, resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
        // DeleteHabit took the row off the habits tab
        assertNull(rowWithTitle(list(habitsPage(main, 0)), "Read"));
    }

    @Test
    public void moodRecordsOpensTheHabitsRecordList() {
        long id = addHabit("Read", today.minusDays(1), today.plusDays(5));
        HabitRecordActivity detail = openFromHabitsTab("Read");

        click(detail.findViewById(R.id.mood_record));

        Intent records = waitForStart(MoodRecordActivity.class);
        assertEquals(id, ((HabitDetailEntity) records.getBundleExtra("MoodRecordActivity")
                .getSerializable("EXTRA_DATA_HABIT_DETAIL")).id);
    }

    @Test
    public void firstRunGuideShowsOnceUntilDismissed() {
        addHabit("Read", today.minusDays(1), today.plusDays(5));
        HabitRecordActivity detail = openFromHabitsTab("Read");
        // The first-run guide view is present on the first open.
        View start = detail.findViewById(R.id.start);
        assertNotNull(start);

        click(start);

        // Tapping the guide takes it out of the view hierarchy.
        assertNull(detail.findViewById(R.id.start));
        detail.finish();
        // A second open from a fresh MainActivity still has no guide, so the dismissal outlives
        // the activity.
        HabitRecordActivity again = openFromHabitsTab("Read");
        assertNull(again.findViewById(R.id.start));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void backWhileTheGuideShowsOnlyDismissesIt() {
        addHabit("Read", today.minusDays(1), today.plusDays(5));
        HabitRecordActivity detail = openFromHabitsTab("Read");

        // With the guide up, back dismisses the guide and leaves the screen open.
        detail.onBackPressed();

        assertFalse(detail.isFinishing());
        assertNull(detail.findViewById(R.id.start));
    }

    @Test
    public void doneAndPlannedDaysHintOnlyOnce() {
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        long id = addHabit("Read", firstOfLastMonth, today.withDayOfMonth(today.lengthOfMonth()));
        signOn(id, firstOfLastMonth);
        HabitRecordActivity detail = openFromHabitsTab("Read");
        CalendarView calendar = calendarOf(detail);
        // Waits until today's mark is drawn, so the tap lands on a loaded month.
        waitUntil(() -> drawnMarks(calendar).containsKey(today.getDayOfMonth()));

        tapDay(calendar, today.getDayOfMonth());
        // The first tap on a planned day shows toast_calendar_will. A second tap shows nothing and
        // starts nothing.
        assertEquals(app.getString(R.string.toast_calendar_will), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapDay(calendar, today.getDayOfMonth());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        click(detail.findViewById(R.id.allow_left));
        waitUntil(() -> app.getString(R.string.scheme_done).equals(drawnMarks(calendar).get(1)));
        tapDay(calendar, 1);
        // The done day behaves the same way: one toast_calendar_done, then silence.
        assertEquals(app.getString(R.string.toast_calendar_done), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tapDay(calendar, 1);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endedHabitsMissedDaysOpenNothing() {
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        // Ran covers the 1st to the 6th of last month, so it has ended and is opened from the
        // ended page (1).
        addHabit("Ran", firstOfLastMonth, firstOfLastMonth.plusDays(5));
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        HabitRecordActivity detail = openFromHabitsTab(main, 1, "Ran");
        CalendarView calendar = calendarOf(detail);
        // The detail is expected to show the habit's last month, with the 2nd marked missed.
        waitUntil(() -> monthLabel(firstOfLastMonth).equals(text(detail, R.id.date))
                && app.getString(R.string.scheme_miss).equals(drawnMarks(calendar).get(2)));

        tapDay(calendar, 2);

        // Runs any queued main-looper work, so a start the tap might have posted would be recorded
        // before nextStarted is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void aHabitWithinOneMonthCannotBeSwipedOutOfIt() {
        // A habit of a single day, today, so both swipe directions are blocked.
        addHabit("Read", today, today);
        HabitRecordActivity detail = openFromHabitsTab("Read");
        CalendarView calendar = calendarOf(detail);

        swipe(calendar, true);
        assertEquals(app.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());
        swipe(calendar, false);
        assertEquals(app.getString(R.string.toast_no_last), ShadowToast.getTextOfLatestToast());
        assertEquals(monthLabel(today), text(detail, R.id.date));
    }

    @Test
    public void aHabitChangeBeforeAnyMonthHasLoadedReloadsTheDetail() {
        long id = addHabit("Read", today.minusDays(1), today.plusDays(5));
        Bundle extras = new Bundle();
        // The habit detail is fetched while the server is still up and passed in the intent, as a
        // tap would pass it.
        extras.putSerializable("EXTRA_DATA_HABIT_DETAIL", ApiClient.getInstance().getApi().getHabitDetail(id).blockingFirst().data);
        Intent intent = new Intent(app, HabitRecordActivity.class).putExtra(HabitRecordActivity.class.getSimpleName(), extras);
        server.stop(); // no month's marks load
        launch(HabitRecordActivity.class, intent);
        settle();
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws. Catching those shows
        // whether the detail's HabitUpdate handler failed.
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);

        EventBus.getDefault().post(new HabitUpdate()); // as the edit screen posts it

        EventBus.getDefault().unregister(failures);
        // An empty list means no handler threw while handling HabitUpdate.
        assertEquals(List.of(), failures.thrown);
    }

    /** What the bus reports when a screen's event handler throws. */
    public static class Failures {
        /**
         * Collects the throwables in the order the bus reports them.
         */
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            thrown.add(e.throwable);
        }
    }

    @Test
    public void aFailedDeleteKeepsTheScreenOpen() {
        long id = addHabit("Read", today.minusDays(1), today.plusDays(5));
        HabitRecordActivity detail = openFromHabitsTab("Read");
        // deleted elsewhere meanwhile: the server answers 404
        ApiClient.getInstance().getApi().deleteHabit(id).blockingFirst();

        click(detail.findViewById(R.id.delete));
        // Confirms on the dialog; the server's 404 for the missing habit should show
        // toast_delete_habit_fail.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));

        waitUntil(() -> app.getString(R.string.toast_delete_habit_fail).equals(ShadowToast.getTextOfLatestToast()));
        advance(500);
        // The screen is still open after the same 500 ms the successful delete waits.
        assertFalse(detail.isFinishing());
    }
}
