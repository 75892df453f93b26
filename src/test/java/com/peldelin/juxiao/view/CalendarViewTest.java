/*
 * Drives a CalendarView laid out 350 dp wide with synthetic touches and direct month moves, and
 * checks both channels it reports through: listener callbacks and EventBus posts. A Recorder
 * receives both and writes them into one list, so the assertions fix the order in which the view
 * calls its listener and posts its events. Marks set with setSchemeDate are checked to travel with
 * a tapped day's posted entity.
 */
package com.peldelin.juxiao.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.model.event.CalendarOnClick;
import com.peldelin.juxiao.model.event.CalendarScroll;
import com.peldelin.juxiao.view.calendar.CalendarEntity;
import com.peldelin.juxiao.view.calendar.CalendarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CalendarView's marks, month moves and the events HabitRecordActivity listens to.
 */
public class CalendarViewTest extends AppTestBase {

    /** Records what the view posts and tells its listener, in order. */
    public static class Recorder implements CalendarView.OnCalendarSelectListener {
        /**
         * Entries read like "tap 20240214", built from CalendarEntity's toString, which the
         * assertions show as the year, month and day digits.
         */
        final List<String> seen = new ArrayList<>();
        CalendarEntity clicked;

        /**
         * EventBus finds these handlers through the annotation after register, so they fire only
         * between layOut and unregister.
         */
        @Subscribe
        public void onClick(CalendarOnClick click) {
            clicked = click.calendarEntity;
            seen.add("click " + click.calendarEntity);
        }

        @Subscribe
        public void onScroll(CalendarScroll scroll) {
            seen.add("scroll " + (scroll.left ? "left" : "right"));
        }

        @Override
        public void onCalendarOutOfRange(CalendarEntity calendar) {
            seen.add("out " + calendar);
        }

        @Override
        public void onCalendarSelect(CalendarEntity calendar, boolean isClick) {
            seen.add((isClick ? "tap " : "move ") + calendar);
        }
    }

    /**
     * Each test instance gets its own recorder, registered in layOut and removed in unregister, so
     * one test's events never reach another's list.
     */
    private final Recorder recorder = new Recorder();
    private CalendarView view;
    private float density;

    @Before
    public void layOut() {
        EventBus.getDefault().register(recorder);
        density = app.getResources().getDisplayMetrics().density;
        view = new CalendarView(app);
        view.setOnCalendarSelectListener(recorder);
        // Width is fixed at 350 dp; the unspecified height lets the view choose its own, which the
        // row arithmetic in tap depends on.
        view.measure(View.MeasureSpec.makeMeasureSpec((int) (350 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout gives the view a real width, without which the column math in tap would start
        // from zero.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(recorder);
    }

    /** A tap on grid cell {row, column}: rows of 52 dp under a 32 dp week-day header. */
    private void tap(int row, int column) {
        // Column centres: 350 dp over seven columns makes each 50 dp wide, so column 3 is centred
        // at 175 dp.
        float x = view.getWidth() / 7f * (column + 0.5f);
        // Row centres: row 2 sits at 32 + 52 × 2.5 = 162 dp from the top.
        float y = 32 * density + 52 * density * (row + 0.5f);
        touch(x, y, x, y);
    }

    private void touch(float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The up comes 50 ms after the down; equal points make a tap and different points a
        // horizontal swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void aDayTapSelectsItAndPostsItWithItsMark() {
        // February 2024 starts on a Thursday (cell 4) and has 29 days: the 14th is row 2, column 3,
        // and March 1st row 4, column 5.
        view.scrollToCalendar(2024, 2, 10);
        CalendarEntity done = new CalendarEntity();
        done.setYear(2024);
        done.setMonth(2);
        done.setDay(14);
        done.setScheme("done");
        done.setSchemeColor(0xFF00AA00);
        Map<String, CalendarEntity> marks = new HashMap<>();
        // Keyed by the entity's own toString, the same form the recorder prints.
        marks.put(done.toString(), done);
        view.setSchemeDate(marks);

        tap(2, 3);
        // The listener hears the tap before the EventBus click is posted.
        assertEquals("[tap 20240214, click 20240214]", recorder.seen.toString());
        assertEquals("done", recorder.clicked.getScheme());
        assertEquals(0xFF00AA00, recorder.clicked.getSchemeColor());
        assertEquals(14, view.getCurDay());

        // a day of the next month moves there, unless moving to the next month is not allowed
        tap(4, 5);
        assertEquals(3, view.getCurMonth());
        view.scrollToCalendar(2024, 2, 10);
        view.setMonthViewLeftScrollable(false);
        recorder.seen.clear();
        // With next-month moves blocked, the tap only reports the day as out of range: no tap, no
        // click, and the month stays February.
        tap(4, 5);
        assertEquals("[out 20240301]", recorder.seen.toString());
        assertEquals(2, view.getCurMonth());
    }

    @Test
    public void monthMovesAndABlockedSwipePostsScroll() {
        view.scrollToCalendar(2023, 12, 20);
        // Each move reports the first day of the new month, while scrollToCalendar itself adds
        // nothing to the list.
        view.scrollToNext();
        view.scrollToPrevious();
        view.scrollToPrevious();
        assertEquals("[move 20240101, move 20231201, move 20231101]", recorder.seen.toString());
        assertEquals(2023, view.getCurYear());
        assertEquals(11, view.getCurMonth());

        recorder.seen.clear();
        float y = 100 * density;
        // A 200 dp swipe from right to left moves the calendar from November to December.
        touch(300 * density, y, 100 * density, y);
        assertEquals(12, view.getCurMonth());
        view.setMonthViewLeftScrollable(false);
        // The same swipe while blocked stays in December and posts a left scroll instead.
        touch(300 * density, y, 100 * density, y);
        assertEquals(12, view.getCurMonth());
        assertEquals("[move 20231201, scroll left]", recorder.seen.toString());
        // The day is 1 because the last month move landed on the first.
        assertEquals(1, view.getCurDay());
    }
}
