/*
 * Checks NotificationUtil's reminder notifications, MediaManager's reminder sounds and
 * CalendarTimeManager's device-calendar events by calling them directly, without starting any
 * service. The reminder tests build HabitDetailEntity objects in memory with habit, post them with
 * showCalenderNotification, and read them back through BackgroundJobsTest.reminder, the
 * notification-manager shadow and MediaManager's private player fields read by reflection. The
 * calendar test registers FakeCalendarProvider under CalendarContract.AUTHORITY so every inserted
 * event lands in its static list. It then compares each event's title, recurrence rule, start and
 * app URI with values computed from the habit in a fixed time zone.
 */
package com.peldelin.juxiao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.CalendarContract;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.utils.MediaManager;
import com.peldelin.juxiao.utils.NotificationUtil;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * Rules the reminder jobs rest on: one reminder per habit and time, and the device-calendar
 * events of a habit.
 */
public class ReminderRulesTest extends AppTestBase {

    @Before
    public void usePreferencesOfThisApp() {
        // SharedPreferencesUtil keeps one static handle; point it at this test's app
        new SharedPreferencesUtil(app);
    }

    @Test
    public void reminderIsShownOncePerHabitAndTimeAndOpensItsOwnHabit() throws Exception {
        HabitDetailEntity walk = habit(11, "Walk", "server");
        HabitDetailEntity swim = habit(12, "Swim", "server");
        NotificationUtil util = NotificationUtil.getInstance();

        // Five posts: Walk at 07:30 three times, Swim at 07:30, and Walk at 21:00. Only three
        // notifications may remain, Walk at 07:30, Swim at 07:30 and Walk at 21:00, so repeating a
        // habit and time must not add another one.
        util.showCalenderNotification(app, "Walk", "07:00-08:00", "07:30", walk);
        util.showCalenderNotification(app, "Walk", "07:00-08:00", "07:30", walk);
        util.showCalenderNotification(app, "Swim", "07:00-08:00", "07:30", swim);
        util.showCalenderNotification(app, "Walk", "07:00-08:00", "07:30", walk);
        util.showCalenderNotification(app, "Walk", "07:00-08:00", "21:00", walk);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(notifications).size());
        // Each tap must open SignActivity with its own habit, Swim with 12 and Walk with 11; both
        // Walk notifications carry the same habit, so whichever Walk is found first gives 11.
        BackgroundJobsTest.reminder(app, "Swim").contentIntent.send();
        assertEquals(12, openedHabit(waitForStart(SignActivity.class)).id);
        BackgroundJobsTest.reminder(app, "Walk").contentIntent.send();
        assertEquals(11, openedHabit(waitForStart(SignActivity.class)).id);
    }

    @Test
    public void eachReminderSoundReleasesThePlayerOfTheOneBefore() throws Exception {
        // Each player reports a one-second length, so preparing and starting the sounds works in
        // the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HabitDetailEntity walk = habit(11, "Walk", "server");
        HabitDetailEntity swim = habit(12, "Swim", "server");
        // Swim gets a different sound than Walk's default, so the two reminders use two different
        // MediaManager players.
        swim.content.sound = MediaManager.PUSH_SOUND_1;
        NotificationUtil util = NotificationUtil.getInstance();
        util.showCalenderNotification(app, "Walk", "07:00-08:00", "07:30", walk);
        util.showCalenderNotification(app, "Swim", "07:00-08:00", "07:30", swim);
        // The players in use after the first round, kept so their states can be checked after the
        // second.
        MediaPlayer happy = pushPlayer("mPushSoundPlayerHappy");
        MediaPlayer horn = pushPlayer("mPushSoundPlayerHorn");

        // A new time, 21:00, so both habits ring again and MediaManager has to set up their sounds
        // anew.
        util.showCalenderNotification(app, "Walk", "07:00-08:00", "21:00", walk);
        util.showCalenderNotification(app, "Swim", "07:00-08:00", "21:00", swim);

        // END is the shadow state after release, so both earlier players must have been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(happy).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(horn).getState());
        // Reading the field again returns the player now stored there, which must be a new one
        // that is playing the last sound.
        assertTrue(pushPlayer("mPushSoundPlayerHorn").isPlaying());
    }

    private static MediaPlayer pushPlayer(String name) throws ReflectiveOperationException {
        // Reads a private field of the MediaManager singleton by name; a renamed field makes this
        // throw and fail the test.
        Field field = MediaManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(MediaManager.getInstance());
    }

    private static HabitDetailEntity openedHabit(Intent intent) {
        // The same bundle key and extra key that BackgroundJobsTest reads from a reminder's
        // SignActivity intent.
        return (HabitDetailEntity) intent.getBundleExtra(SignActivity.class.getSimpleName())
                .getSerializable("EXTRA_DATA_HABIT_DETAIL");
    }

    private static HabitDetailEntity habit(long id, String title, String from) {
        // Only id, title, source and a default sound are set; week, remind times and begin and end
        // times stay unset unless a test sets them.
        HabitDetailEntity h = new HabitDetailEntity();
        h.id = id;
        h.content = new HabitsContent();
        h.content.title = title;
        h.content.from = from;
        h.content.sound = "push_sound.mp3";
        return h;
    }

    /** Stands in for the device's calendar provider: keeps what is inserted, per table. */
    public static class FakeCalendarProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance that Robolectric creates has
         * inserted. It is synchronized because the test reads it while inserts may still be
         * arriving, and it is cleared at the start of the calendar test because it outlives each
         * test.
         */
        static final List<ContentValues> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Calendar rows are kept per instance. Calendars and events draw ids from one counter, so
         * a first calendar gets id 1 and a first event after it id 2.
         */
        private final List<ContentValues> calendars = new ArrayList<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection, selection and sort are ignored; the cursor has one _ID column
            // with a row for each calendar inserted so far, and no rows before the first insert.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (ContentValues c : calendars) {
                cursor.addRow(new Object[]{c.getAsLong(CalendarContract.Calendars._ID)});
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            long id = nextId++;
            // The table is the first path segment of the uri, so an insert into .../events?a=b
            // goes to events; tables other than calendars and events are dropped.
            String table = uri.getPathSegments().get(0);
            if (table.equals("calendars")) {
                // The calendar row keeps its new id so later queries can report it.
                values.put(CalendarContract.Calendars._ID, id);
                calendars.add(values);
            } else if (table.equals("events")) {
                events.add(values);
            }
            // The returned uri drops any query string from the request and appends the new id.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void calendarEventsRepeatOnTheHabitsWeekDaysUntilItsEnd() {
        TimeZone old = TimeZone.getDefault();
        // The zone is fixed so that the code under test and the expected values use the same
        // offset; the finally block restores the old default.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            ZoneId zone = ZoneId.of("Asia/Shanghai");
            FakeCalendarProvider.events.clear();
            Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
            LocalDate today = LocalDate.now(zone);
            LocalDate end = today.plusDays(30);
            // first a habit without reminder times and a custom one: neither gets events nor
            // stops the list
            HabitDetailEntity noReminder = habit(20, "Stretch", "server");
            noReminder.content.remindTime = new ArrayList<>();
            HabitDetailEntity custom = habit(22, "Own", "custom");
            custom.content.remindTime = Arrays.asList("09:00");
            HabitDetailEntity run = habit(21, "Run", "server");
            run.content.week = Arrays.asList(1, 3); // Monday and Wednesday
            run.content.remindTime = Arrays.asList("08:00", "20:30");
            // Begin and end are epoch seconds at the start of today and at the start of the day 30
            // days later.
            run.beginTime = today.atStartOfDay(zone).toEpochSecond();
            run.endTime = end.atStartOfDay(zone).toEpochSecond();

            CalendarTimeManager.getInstance().createCalendarEvents(Arrays.asList(noReminder, custom, run));

            // Only Run's two remind times may become events, so the test waits for two and then
            // checks that no more exist.
            waitUntil(() -> FakeCalendarProvider.events.size() >= 2);
            List<ContentValues> events = new ArrayList<>(FakeCalendarProvider.events);
            assertEquals(2, events.size());
            // the first Monday or Wednesday from today on
            LocalDate first = today;
            // For example, a Thursday moves four days on to Monday, while a Wednesday stays as it
            // is.
            while (first.getDayOfWeek() != DayOfWeek.MONDAY && first.getDayOfWeek() != DayOfWeek.WEDNESDAY) {
                first = first.plusDays(1);
            }
            // UNTIL is the end day's midnight in the habit's zone, written in UTC as
            // yyyyMMdd'T'HHmmss'Z'; midnight at UTC+8 becomes 16:00:00Z on the day before.
            String until = end.atStartOfDay(zone).withZoneSameInstant(ZoneOffset.UTC)
                    .format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"));
            String[] times = {"08:00", "20:30"};
            for (int i = 0; i < 2; i++) {
                ContentValues event = events.get(i);
                assertEquals("Run", event.getAsString(CalendarContract.Events.TITLE));
                // Week values 1 and 3 become BYDAY=MO,WE, and each event repeats weekly until the
                // habit's end.
                assertEquals("FREQ=WEEKLY;UNTIL=" + until + ";BYDAY=MO,WE", event.getAsString(CalendarContract.Events.RRULE));
                // DTSTART is in epoch milliseconds: the first Monday or Wednesday at that event's
                // remind time in the habit's zone.
                assertEquals(first.atTime(LocalTime.parse(times[i])).atZone(zone).toInstant().toEpochMilli(),
                        (long) event.getAsLong(CalendarContract.Events.DTSTART));
                assertEquals("habit://21", event.getAsString(CalendarContract.Events.CUSTOM_APP_URI));
            }
        } finally {
            TimeZone.setDefault(old);
        }
    }
}
