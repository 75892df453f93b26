package com.peldelin.juxiao.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Habit events in the device calendar, kept in a local calendar of the app's own. Each event
 * carries its habit id in CUSTOM_APP_URI, so the events of one habit can be found again. Without
 * the calendar permission every call fails and reports false.
 */
public class CalendarManager {

    private static final String ACCOUNT_NAME = "juxiao";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDAR_NAME = "juxiao";

    private CalendarManager() {
    }

    /**
     * Adds an event repeating weekly from begin, on the weekdays in weekly (e.g. "MO,WE"), until
     * until ("yyyyMMdd'T'HHmmss'Z'"), with an alert at its start.
     *
     * @param begin ms of the first start
     * @param end   ms of the first end; gives the event's length
     */
    public static boolean addCalendar(Context context, String title, String description, long begin, long end,
                                      long habitId, String until, String weekly) {
        try {
            long calendarId = obtainCalendarId(context);
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DURATION, "P" + ((end - begin) / 1000) + "S");
            event.put(CalendarContract.Events.RRULE, "FREQ=WEEKLY;UNTIL=" + until + ";BYDAY=" + weekly);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
            event.put(CalendarContract.Events.CUSTOM_APP_URI, habitUri(habitId));
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            L.e("TAG_DEBUG", e, "add calendar event failed");
            return false;
        }
    }

    /**
     * Deletes every event of the habit; true when at least one was deleted.
     */
    public static boolean deleteCalendarEvent(Context context, long habitId) {
        try {
            int deleted = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CUSTOM_APP_URI + "=?", new String[]{habitUri(habitId)});
            return deleted > 0;
        } catch (Exception e) {
            L.e("TAG_DEBUG", e, "delete calendar event failed");
            return false;
        }
    }

    /**
     * Deletes every event in the app's calendar.
     */
    public static void deleteAll(Context context) {
        try {
            long calendarId = findCalendarId(context.getContentResolver());
            if (calendarId < 0) {
                return;
            }
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)});
        } catch (Exception e) {
            L.e("TAG_DEBUG", e, "delete calendar events failed");
        }
    }

    private static String habitUri(long habitId) {
        return "habit://" + habitId;
    }

    /**
     * The id of the app's calendar, added first when missing; -1 when it cannot be had.
     */
    private static long obtainCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        long id = findCalendarId(resolver);
        if (id >= 0) {
            return id;
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.GREEN);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri added = resolver.insert(uri, calendar);
        return added == null ? -1 : Long.parseLong(added.getLastPathSegment());
    }

    private static long findCalendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, ACCOUNT_TYPE}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }
}
