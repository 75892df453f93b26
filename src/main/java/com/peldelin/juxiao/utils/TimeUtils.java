package com.peldelin.juxiao.utils;

import android.text.format.DateUtils;

import com.peldelin.juxiao.model.CustomDate;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Units: "ms" is epoch milliseconds, "s" epoch seconds (the server's unit);
 * months are 1 to 12. Texts shown to the user follow the app language.
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private TimeUtils() {
    }

    private static Locale appLocale() {
        return LanguageManager.getInstance().getLanguageLocale();
    }

    private static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static int getYear(Date date) {
        return calendarOf(date).get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        return calendarOf(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return calendarOf(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrYear() {
        return getYear(new Date());
    }

    public static int getCurrMonth() {
        return getMonth(new Date());
    }

    public static int getCurrDay() {
        return getDay(new Date());
    }

    /**
     * 1 to 12, in the order of getMonthList.
     */
    public static List<Integer> getMonths() {
        return Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
    }

    /**
     * The month labels in the app language, January first.
     */
    public static List<String> getMonthList() {
        return new ArrayList<>(Arrays.asList(new DateFormatSymbols(appLocale()).getShortMonths()).subList(0, 12));
    }

    /**
     * Short weekday name in the app language, e.g. "Mon".
     */
    public static String getShortWeek(Date date) {
        return new SimpleDateFormat("EEE", appLocale()).format(date);
    }

    /**
     * Every day from today to the same day a year later, each at the start of the day.
     */
    public static List<CustomDate> getDayAndWeeks() {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 1);
        return getDatesOfWeek(getCurrYear(), getCurrMonth(), getCurrDay(),
                end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Every day from the first date to the second, both included, each at the start of the day.
     */
    public static List<CustomDate> getDatesOfWeek(int year1, int month1, int day1, int year2, int month2, int day2) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year1, month1 - 1, day1);
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(year2, month2 - 1, day2);
        List<CustomDate> dates = new ArrayList<>();
        while (!day.after(last)) {
            CustomDate date = new CustomDate();
            date.setDate(day.getTime());
            dates.add(date);
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * begin, then one day later each, up to end.
     */
    public static List<Date> getDateSelect(Date begin, Date end) {
        List<Date> dates = new ArrayList<>();
        Calendar day = calendarOf(begin);
        while (!day.getTime().after(end)) {
            dates.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }

    public static Date getStartTimeOfDate(Date date) {
        return new Date(getStartTime(date));
    }

    /**
     * ms of 00:00:00.000 of the date's day.
     */
    public static long getStartTime(Date date) {
        Calendar calendar = calendarOf(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * ms of 23:59:59.999 of the date's day.
     */
    public static long getEndTime(Date date) {
        Calendar calendar = calendarOf(new Date(getStartTime(date)));
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * s of the start of today.
     */
    public static long getStartShortTime() {
        return getStartTime(new Date()) / 1000;
    }

    /**
     * s of the end of today.
     */
    public static long getEndShortTime() {
        return getEndTime(new Date()) / 1000;
    }

    /**
     * s of the first moment of the month.
     */
    public static long getMonthStartTime(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * s of the last second of the month.
     */
    public static long getMonthEndTime(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() / 1000 - 1;
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * Now in s.
     */
    public static long getNowMillsShort() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowString() {
        return getDateString(getNowMills());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" of a time in ms.
     */
    public static String getDateString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static DateFormat getYYmmddFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    /**
     * "HH:mm", the form of the reminder times.
     */
    public static String getHourAndMin(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /**
     * "HH:mm" of a time in s.
     */
    public static String getHourAndMin(long seconds) {
        return getHourAndMin(new Date(seconds * 1000L));
    }

    /**
     * Whole days from start to end, both in ms.
     */
    public static int getDayDiff(long startMillis, long endMillis) {
        return (int) ((endMillis - startMillis) / DAY_MILLIS);
    }

    /**
     * Now moved by dayOffset days.
     */
    public static Date getWeekDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        return calendar.getTime();
    }

    /**
     * Weekday and date of the day dayOffset days from today, e.g. "Mon 05/13".
     */
    public static String getWeekAndDate(int dayOffset) {
        Date date = getWeekDate(dayOffset);
        return getShortWeek(date) + " " + new SimpleDateFormat("MM/dd", appLocale()).format(date);
    }

    /**
     * The date in the app language's long form, e.g. "May 13, 2024".
     */
    public static String getDateOfDay(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG, appLocale()).format(date);
    }

    /**
     * getDateOfDay of a time in s.
     */
    public static String getDateByTime(long seconds) {
        return getDateOfDay(new Date(seconds * 1000L));
    }

    public static boolean isToday(Date date) {
        return getStartTime(date) == getStartTime(new Date());
    }

    /**
     * Day of month of a time in s, e.g. "05".
     */
    public static String getDateStr(long seconds) {
        return new SimpleDateFormat("dd", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * Month label of a time in s, as in getMonthList.
     */
    public static String getDateMonthStr(long seconds) {
        return getMonthList().get(getMonth(new Date(seconds * 1000L)) - 1);
    }

    /**
     * How long ago a time in s was; past a day with the time of day, e.g. "5 minutes ago" or
     * "Yesterday 10:30".
     */
    public static String getFriendlyTimeSpanByNow(long seconds) {
        String span = getFriendlyTimeSpanByNowNotTime(seconds);
        if (getNowMills() - seconds * 1000L < DAY_MILLIS) {
            return span;
        }
        return span + " " + getHourAndMin(seconds);
    }

    /**
     * How long ago a time in s was, without the time of day, e.g. "5 minutes ago" or "Yesterday".
     */
    public static String getFriendlyTimeSpanByNowNotTime(long seconds) {
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, getNowMills(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Default action time, "HH:mm": 12:00 to 13:00, as the action time picker starts.
     */
    public static String getDefaultActionBeginTime() {
        return "12:00";
    }

    public static String getDefaultActionEndTime() {
        return "13:00";
    }
}
