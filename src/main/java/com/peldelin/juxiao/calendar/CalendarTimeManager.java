/*
 * Builds the option lists for a start/end date picker and turns habits with reminder times into
 * recurring device calendar events. loadTimePickerData tries the memory cache, then the disk
 * cache, then a freshly computed TimePickerEntity, and takes the first non-null item.
 * createTimePickerData fills the start columns and then the end columns, writes the result to both
 * caches and emits it. The shared succeeded flag records whether the last computation hit an
 * exception and decides whether cached copies may be offered. createCalendarEvents maps each
 * eligible habit to CreateCalendarParams and passes it to addCalendarEvent, which computes weekday
 * rules and ten-minute slots and stores each one through CalendarManager.addCalendar.
 */
package com.peldelin.juxiao.calendar;

import android.text.TextUtils;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.cache.DiskCacheStore;
import com.peldelin.juxiao.cache.MemoryCacheStore;
import com.peldelin.juxiao.model.AddCalendarEntity;
import com.peldelin.juxiao.model.CreateCalendarParams;
import com.peldelin.juxiao.model.CustomDate;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.model.WeekStatus;
import com.peldelin.juxiao.utils.CalendarManager;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Maybe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Used as one process-wide instance from getInstance, so succeeded, weekIndexMap and the shared
 * formatter are seen by every caller and every pipeline thread.
 */
public class CalendarTimeManager {
    /**
     * One shared formatter used by formatTimestamp. The Z is quoted literal text, so the
     * constructor sets the formatter to UTC, the zone that Z names.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
    /**
     * Maps lowercase three-letter weekday names to indices 0 for Sunday through 6 for Saturday,
     * and is filled only through getWeekIndexMap.
     */
    private Map<String, Integer> weekIndexMap;
    /**
     * Starts false, so the first load in a process always counts as a reset. createTimePickerData
     * sets it true, and any exception caught while filling the picker sets it false again.
     */
    private boolean succeeded = false;

    /**
     * The JVM initializes this holder on the first call to getInstance, so the instance is created
     * once, under the class-initialization lock.
     */
    private static final class SingletonHolder {
        private static CalendarTimeManager instance = new CalendarTimeManager();
    }

    public static CalendarTimeManager getInstance() {
        return SingletonHolder.instance;
    }

    private CalendarTimeManager() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Same as loadTimePickerData(false), so cached entries may be offered only if the last
     * computation in this process ended without a caught exception.
     */
    public Maybe<TimePickerEntity> loadCachedTimePicker() {
        return loadTimePickerData(false);
    }

    public Maybe<TimePickerEntity> loadTimePickerData(boolean forceReload) {
        // isReset stays true unless the caller does not force a reload and the last computation
        // succeeded. For example, forceReload false with succeeded true gives isReset false.
        boolean isReset = true;
        if (!forceReload && succeeded) {
            isReset = false;
        }
        Observable<TimePickerEntity> memory = MemoryCacheStore.getInstance().getObject("KEY_SAVE_TIME_PICKER_DATA");
        Observable<TimePickerEntity> disk = DiskCacheStore.getInstance().getObject("KEY_SAVE_TIME_PICKER_DATA");
        // concat subscribes to each source only after the previous one completes, and firstElement
        // disposes the chain after the first item that passes, so createLoadSource runs only when
        // neither cache branch yields a passing entity. The cache branches are filtered with a
        // predicate built only from !isReset. If no source emits anything that passes, the Maybe
        // completes empty.
        return Observable.concat(memory.onErrorResumeNext(RxHelper.<TimePickerEntity>onErrorReturnEmpty()).filter(RxHelper.constantPredicate(!isReset)),
                disk.onErrorResumeNext(RxHelper.<TimePickerEntity>onErrorReturnEmpty()).filter(RxHelper.constantPredicate(!isReset)),
                createLoadSource()
        ).filter(new Predicate<TimePickerEntity>() {
            @Override
            public boolean test(TimePickerEntity pickerEntity) throws Exception {
                return pickerEntity != null;
            }
        }).firstElement();
    }

    /**
     * The computation is deferred until subscription and runs on the subscribing thread, because
     * no scheduler is applied here. The emitter gets a single onNext and no onComplete, and
     * firstElement ends the chain after that item.
     */
    private Observable<TimePickerEntity> createLoadSource() {
        return Observable.create((ObservableOnSubscribe<TimePickerEntity>) emitter -> {
            //生成拼装框选项计算
            createTimePickerData(emitter);
        });
    }

    /**
     * Start columns: days from TimeUtils.getDayAndWeeks, the current and the next year as strings,
     * and the months from the current month's position to the end of getMonthList. firstMonthBak
     * keeps a copy of those months.
     */
    private void fillStartDates(TimePickerEntity timePickerEntity) {
        try {
            timePickerEntity.startDays = TimeUtils.getDayAndWeeks();
            int year = TimeUtils.getCurrYear();
            timePickerEntity.startYear.add(year + "");
            timePickerEntity.startYear.add((year + 1) + "");
            // The index comes from getMonths but is used to slice getMonthList. If the current
            // month is not found, indexOf gives -1, subList throws, and control moves to the catch
            // below.
            timePickerEntity.startMonthIndex = TimeUtils.getMonths().indexOf(TimeUtils.getCurrMonth());
            timePickerEntity.startMonths.addAll(getMonthRange(TimeUtils.getCurrYear(), timePickerEntity.startMonthIndex));
            timePickerEntity.firstMonthBak.addAll(timePickerEntity.startMonths);
            // Asks for the days a second time if the first call gave null or an empty list.
            if (timePickerEntity.startDays == null || timePickerEntity.startDays.isEmpty()) {
                timePickerEntity.startDays = TimeUtils.getDayAndWeeks();
            }
        } catch (Exception e) {
            // Each fallback step has its own try, so one failing step does not skip the others.
            // Every failure clears succeeded, which makes isReset true on the next load, yet the
            // partly filled entity is still cached and emitted.
            succeeded = false;
            e.printStackTrace();
            L.e("TAG_DEBUG", e.getMessage());
            try {
                // Years are added only when none exist yet, so a failure after the first two adds
                // does not add them a second time.
                if (timePickerEntity.startYear == null || timePickerEntity.startYear.isEmpty()) {
                    int year = TimeUtils.getCurrYear();
                    timePickerEntity.startYear.add(year + "");
                    timePickerEntity.startYear.add((year + 1) + "");
                }
            } catch (Exception e1) {
                succeeded = false;
            }
            try {
                timePickerEntity.startMonthIndex = TimeUtils.getMonths().indexOf(TimeUtils.getCurrMonth());
                timePickerEntity.startMonths.addAll(getMonthRange(TimeUtils.getCurrYear(), timePickerEntity.startMonthIndex));
                timePickerEntity.firstMonthBak.addAll(timePickerEntity.startMonths);
            } catch (Exception e1) {
                succeeded = false;
            }
            try {
                if (timePickerEntity.startDays == null || timePickerEntity.startDays.isEmpty()) {
                    timePickerEntity.startDays = TimeUtils.getDayAndWeeks();
                }
            } catch (Exception e1) {
                succeeded = false;
            }
        }
    }

    /**
     * End columns run from tomorrow to the same date one year ahead. endYear holds tomorrow's year
     * and the year one year ahead, endDays holds the dates between them, endMonths starts at
     * tomorrow's month, and the default day is the one a year from today.
     */
    private void fillEndDates(TimePickerEntity timePickerEntity) {
        try {
            //设置截止时间默认值开始
            Calendar calendar = Calendar.getInstance();
            //明天，起始时间比当前时间大一天
            calendar.add(Calendar.DATE, 1);
            //默认右边范围就是一年后，但是只给到天
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.YEAR, 1);
            //填入默认起始的年份List
            timePickerEntity.endYear.add(TimeUtils.getYear(calendar.getTime()) + "");
            timePickerEntity.endYear.add(TimeUtils.getYear(calendarEnd.getTime()) + "");
            //截止的年份就是一年后的并不是起始时间（可能不在一年里）
            timePickerEntity.endYearIndex = timePickerEntity.endYear.indexOf(TimeUtils.getYear(calendarEnd.getTime()) + "");
            timePickerEntity.endDays = TimeUtils.getDatesOfWeek(TimeUtils.getYear(calendar.getTime()), TimeUtils.getMonth(calendar.getTime()), TimeUtils.getDay(calendar.getTime()), TimeUtils.getYear(calendarEnd.getTime()), TimeUtils.getMonth(calendarEnd.getTime()), TimeUtils.getDay(calendarEnd.getTime()));
            //根据起始月份获取右边的月范围
            int startIndex = TimeUtils.getMonths().indexOf(TimeUtils.getMonth(calendar.getTime()));
            timePickerEntity.endMonths.clear();
            // clear() comes first so that this list never keeps months from an earlier fill of the
            // same entity.
            timePickerEntity.endMonths.addAll(getMonthRange(TimeUtils.getCurrYear(), startIndex));
            //保持一份第二年的月份数据，+1的原因要考虑后面月份可能是第二年的月
            timePickerEntity.secondMonthBak.addAll(getMonthRange(TimeUtils.getCurrYear() + 1, startIndex + 1));
            //设置右边列表默认位置，并一定是有数据的，星期列表有数据，月默认就有，年的话肯定日期跨年，em那肯定有数
            Calendar calendarWeek = Calendar.getInstance();
            calendarWeek.add(Calendar.YEAR, 1);
            // findDateIndex returns 0 both for a match at position 0 and for no match, which is
            // why the check below repeats the search when the result is 0 or less.
            timePickerEntity.endDayIndex = findDateIndex(timePickerEntity.endDays, TimeUtils.getYear(calendarWeek.getTime()), TimeUtils.getMonth(calendarWeek.getTime()), TimeUtils.getDay(calendarWeek.getTime()));
            //设置截止时间默认值结束
            if (timePickerEntity.endDays == null || timePickerEntity.endDays.isEmpty()) {
                timePickerEntity.endDays = TimeUtils.getDatesOfWeek(TimeUtils.getYear(calendar.getTime()), TimeUtils.getMonth(calendar.getTime()), TimeUtils.getDay(calendar.getTime()), TimeUtils.getYear(calendarEnd.getTime()), TimeUtils.getMonth(calendarEnd.getTime()), TimeUtils.getDay(calendarEnd.getTime()));
            }
            if (timePickerEntity.endDayIndex <= 0) {
                timePickerEntity.endDayIndex = findDateIndex(timePickerEntity.endDays, TimeUtils.getYear(calendarWeek.getTime()), TimeUtils.getMonth(calendarWeek.getTime()), TimeUtils.getDay(calendarWeek.getTime()));
            }
            // Takes the month of the selected end day, finds its position in getMonths, maps that
            // position to the label in getMonthList, and looks the label up in endMonths. indexOf
            // gives -1 when that label is not in endMonths.
            timePickerEntity.endMonthIndex = timePickerEntity.endMonths.indexOf(TimeUtils.getMonthList().get(TimeUtils.getMonths().indexOf(timePickerEntity.endDays.get(timePickerEntity.endDayIndex).month)));
        } catch (Exception e) {
            // The fallback range stops one day earlier than the main path, and here endYearIndex
            // points at tomorrow's year instead of the end year. endDayIndex and endMonthIndex
            // keep whatever value they had before the exception.
            succeeded = false;
            e.printStackTrace();
            L.e("TAG_DEBUG", e.getMessage());
            //设置截止时间默认值开始
            Calendar calendar = Calendar.getInstance();
            //明天，起始时间比当前时间大一天
            calendar.add(Calendar.DATE, 1);
            //默认右边范围就是一年后的前一天
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.add(Calendar.YEAR, 1);
            calendarEnd.add(Calendar.DATE, -1);
            try {
                //填入默认截止的年份List
                if (timePickerEntity.endYear == null || timePickerEntity.endYear.isEmpty()) {
                    timePickerEntity.endYear.add(TimeUtils.getYear(calendar.getTime()) + "");
                    timePickerEntity.endYear.add(TimeUtils.getYear(calendarEnd.getTime()) + "");
                    timePickerEntity.endYearIndex = timePickerEntity.endYear.indexOf(TimeUtils.getYear(calendar.getTime()) + "");
                }
            } catch (Exception e1) {
                succeeded = false;
            }
            try {
                // This is recomputed without condition, so it replaces any list the main path
                // built before it failed.
                timePickerEntity.endDays = TimeUtils.getDatesOfWeek(TimeUtils.getYear(calendar.getTime()), TimeUtils.getMonth(calendar.getTime()), TimeUtils.getDay(calendar.getTime()), TimeUtils.getYear(calendarEnd.getTime()), TimeUtils.getMonth(calendarEnd.getTime()), TimeUtils.getDay(calendarEnd.getTime()));
            } catch (Exception e1) {
                succeeded = false;
            }
            try {
                // endMonths and secondMonthBak are rebuilt only if the main path had not yet
                // filled endMonths.
                if (timePickerEntity.endMonths == null || timePickerEntity.endMonths.isEmpty()) {
                    //根据起始月份获取右边的月范围
                    int startIndex = TimeUtils.getMonths().indexOf(TimeUtils.getMonth(calendar.getTime()));
                    timePickerEntity.endMonths.clear();
                    timePickerEntity.endMonths.addAll(getMonthRange(TimeUtils.getCurrYear(), startIndex));
                    //保持一份第二年的月份数据
                    timePickerEntity.secondMonthBak.addAll(getMonthRange(TimeUtils.getCurrYear() + 1, startIndex + 1));
                }
            } catch (Exception e1) {
                succeeded = false;
            }
        }
    }

    /**
     * succeeded is set true before filling, so after this returns it reflects only this run. The
     * finally block caches and emits the entity even after a failure, and errors while writing to
     * either cache are ignored so that emission still happens.
     */
    private void createTimePickerData(ObservableEmitter<TimePickerEntity> emitter) throws Exception {
        TimePickerEntity timePickerEntity = new TimePickerEntity();
        try {
            succeeded = true;
            fillStartDates(timePickerEntity);
            fillEndDates(timePickerEntity);
        } catch (Exception e) {
            succeeded = false;
            e.printStackTrace();
            L.e("TAG_DEBUG", e.getMessage());
        } finally {
            try {
                MemoryCacheStore.getInstance().put("KEY_SAVE_TIME_PICKER_DATA", timePickerEntity);
                DiskCacheStore.getInstance().put("KEY_SAVE_TIME_PICKER_DATA", timePickerEntity);
            } catch (Exception e) {
            }
            emitter.onNext(timePickerEntity);
        }
    }


    /**
     * If year is the current year, the method returns the tail of getMonthList from index;
     * otherwise it returns the head up to, but not including, index, capped at the list size. For
     * example, index 3 gives elements 3 to the end for the current year and elements 0 to 2 for
     * another year. An index of 12 first moves year forward by one, so it takes the head branch.
     */
    private List<String> getMonthRange(int year, int index) {
        if (index == 12) {
            year += 1;
        }
        List<String> monthList = TimeUtils.getMonthList();
        if (year == TimeUtils.getCurrYear()) {
            return monthList.subList(index, monthList.size());
        } else {
            return monthList.subList(0, index > monthList.size() ? monthList.size() : index);
        }
    }

    /**
     * A linear scan compares the year, month and day fields and returns the first matching
     * position. It returns 0 for a null list, an empty list or no match.
     */
    private int findDateIndex(List<CustomDate> datas, int year, int month, int day) {
        if (datas == null || datas.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < datas.size(); i++) {
            CustomDate customDate = datas.get(i);
            if (customDate.year == year && customDate.month == month && customDate.day == day) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Nothing is scheduled for a null or empty list. Otherwise the loop below runs on the main
     * thread because of subscribeOn, and after a 100 ms delay each params object is delivered on a
     * new thread.
     */
    public void createCalendarEvents(List<HabitDetailEntity> habits) {
        if (habits == null || habits.isEmpty()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<CreateCalendarParams>() {
            @Override
            public void subscribe(ObservableEmitter<CreateCalendarParams> e) throws Exception {
                for (HabitDetailEntity habit : habits) {
                    // Only habits whose content comes from "server" get calendar events, and only
                    // for their reminder times: a habit without any is skipped, not an error.
                    if (!TextUtils.equals(habit.content.from, "server") || habit.content.remindTime == null
                            || habit.content.remindTime.isEmpty()) {
                        continue;
                    }
                    CreateCalendarParams createCalendarParams = new CreateCalendarParams();
                    createCalendarParams.title = habit.content.title;
                    createCalendarParams.desc = habit.content.desc;
                    // beginTime and endTime are seconds, and the long literal 1000L makes the
                    // conversion to milliseconds use long arithmetic.
                    createCalendarParams.begin = new Date(habit.beginTime * 1000L);
                    createCalendarParams.end = new Date(habit.endTime * 1000L);
                    createCalendarParams.habitId = habit.id;
                    //处理星期数据
                    List<WeekStatus> weeks = new ArrayList<>(7);
                    WeekStatus weekSelect1 = new WeekStatus(App.appContext.getString(R.string.week_sunday_s), "Su", 0, habit);
                    WeekStatus weekSelect2 = new WeekStatus(App.appContext.getString(R.string.week_monday_s), "Mo", 1, habit);
                    WeekStatus weekSelect3 = new WeekStatus(App.appContext.getString(R.string.week_tuesday_s), "Tu", 2, habit);
                    WeekStatus weekSelect4 = new WeekStatus(App.appContext.getString(R.string.week_wednesday_s), "We", 3, habit);
                    WeekStatus weekSelect5 = new WeekStatus(App.appContext.getString(R.string.week_thursday_s), "Th", 4, habit);
                    WeekStatus weekSelect6 = new WeekStatus(App.appContext.getString(R.string.week_friday_s), "Fr", 5, habit);
                    WeekStatus weekSelect7 = new WeekStatus(App.appContext.getString(R.string.week_saturday_s), "Sa", 6, habit);
                    weeks.add(weekSelect1);
                    weeks.add(weekSelect2);
                    weeks.add(weekSelect3);
                    weeks.add(weekSelect4);
                    weeks.add(weekSelect5);
                    weeks.add(weekSelect6);
                    weeks.add(weekSelect7);
                    createCalendarParams.weekStatuses = weeks;
                    //处理remind数据
                    StringBuilder sb = new StringBuilder();
                    for (String remind : habit.content.remindTime) {
                        sb.append(remind).append(",");
                    }
                    // The filter above guarantees at least one reminder, so there is always a
                    // trailing comma to drop. For example, "08:00" and "20:30" give "08:00,20:30".
                    createCalendarParams.remindTime = sb.substring(0, sb.length() - 1);
                    e.onNext(createCalendarParams);
                }
            }
        }).delay(100, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void response(Object data) {
                        addEvent((CreateCalendarParams) data);
                    }

                    @Override
                    public void error(BaseException exception) {

                    }

                    // Each params object starts its own addCalendarEvent pipeline, so the events
                    // for different habits are saved independently.
                    public void addEvent(CreateCalendarParams data) {
                        addCalendarEvent(data.title, data.desc, data.begin, data.end, data.weekStatuses, data.remindTime, data.habitId);
                    }
                });
    }

    /**
     * From the dates that TimeUtils.getDateSelect gives between begin and end, this keeps the
     * checked weekdays that occur today or later and joins their uppercased English codes, for
     * example "MO,WE". It takes the first matching date as the start day and, for each reminder
     * time, emits one slot, which is saved with end as the recurrence limit.
     */
    public void addCalendarEvent(final String title, final String description, final Date begin, final Date end, final List<WeekStatus> weekStatuses, final String remindTime, final long habitId) {
        // The body runs on the main thread because of subscribeOn, and after a 200 ms delay each
        // entity is handled on a new thread by saveEvent.
        Observable.create(new ObservableOnSubscribe<AddCalendarEntity>() {
            @Override
            public void subscribe(ObservableEmitter<AddCalendarEntity> e) {
                try {
                    List<Date> dateSelect = TimeUtils.getDateSelect(begin, end);
                    //按照时间的星期选择抽离星期
                    SimpleDateFormat datetimeFormatter = new SimpleDateFormat("EEE", Locale.US);

                    StringBuilder weekStrings = new StringBuilder();
                    List<WeekStatus> matchWeeks = new ArrayList<>(7);
                    Date startDate = null;
                    Calendar calendarToday = Calendar.getInstance();
                    // Today is cut to the start of the day, so only dates before today are skipped
                    // and any time today still counts.
                    calendarToday.setTime(TimeUtils.getStartTimeOfDate(calendarToday.getTime()));
                    Calendar calendarDate = Calendar.getInstance();
                    for (Date date : dateSelect) {
                        calendarDate.clear();
                        calendarDate.setTime(date);
                        if (calendarToday.after(calendarDate)) {
                            continue;
                        }
                        String week = datetimeFormatter.format(date).toLowerCase();
                        // A weekday name missing from the map gives null here, the unboxing
                        // throws, and the catch ends the pipeline with onError.
                        int weekIndex = getWeekIndexMap().get(week);
                        for (WeekStatus weekStatus : weekStatuses) {
                            // Each weekday is added once, and startDate becomes the first date in
                            // dateSelect order whose weekday is checked.
                            if (weekIndex == weekStatus.index && weekStatus.checked && !matchWeeks.contains(weekStatus)) {
                                matchWeeks.add(weekStatus);
                                if (startDate == null) {
                                    startDate = date;
                                }
                            }
                        }
                    }
                    // The order of the codes comes from WeekStatus's own compareTo.
                    Collections.sort(matchWeeks);
                    for (WeekStatus matchWeek : matchWeeks) {
                        weekStrings.append(matchWeek.englishTitle.toUpperCase()).append(",");
                    }
                    // With no matching weekday, weekStrings stays empty, so the substring below
                    // throws and the pipeline ends in onError before any event is emitted.
                    if (startDate == null) {
                        startDate = new Date(System.currentTimeMillis());
                    }
                    //获取当前天的起始时间，选择的习惯必定在未来（包括今天），那么时分依赖于
                    Date startTime = TimeUtils.getStartTimeOfDate(startDate);
                    // Drops the trailing comma, for example "MO,WE," becomes "MO,WE".
                    final CharSequence weekly = weekStrings.substring(0, weekStrings.length() - 1);
                    //根据提醒时间生成对应的开始时结束时间的时间戳，开始和结束时间相差10分钟，后期用来提醒
                    String[] remindTimeList = remindTime.split(",");
                    for (String remind : remindTimeList) {
                        int[] parseTime = parseTime(remind);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(startTime);
                        calendar.add(Calendar.HOUR_OF_DAY, parseTime[0]);
                        calendar.add(Calendar.MINUTE, parseTime[1]);
                        long beginTimestamp = calendar.getTimeInMillis();
                        calendar.add(Calendar.MINUTE, 10);
                        long endTimestamp = calendar.getTimeInMillis();

                        AddCalendarEntity entity = new AddCalendarEntity();
                        entity.startTime = beginTimestamp;
                        entity.endTime = endTimestamp;
                        entity.weekly = weekly.toString();
                        e.onNext(entity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    L.e("TAG_DEBUG", "createCalendarByTime have exception:" + ex.getMessage());
                    e.onError(ex);
                }
            }
        }).delay(200, TimeUnit.MILLISECONDS).observeOn(Schedulers.newThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object addCalendarEntity) {
                saveEvent((AddCalendarEntity) addCalendarEntity);
            }

            public void saveEvent(AddCalendarEntity data) {
                // Every slot of this call gets the same recurrence limit, which is end formatted
                // by the shared UTC formatter. title, description and habitId come from the
                // enclosing parameters.
                boolean success = CalendarManager.addCalendar(App.appContext, title, description, data.startTime, data.endTime, habitId, formatTimestamp(end), data.weekly);
                L.d("TAG_DEBUG", "create " + title + " " + description + " result " + success);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and slots saved before the error stay in the calendar.
                L.e("TAG_DEBUG", "createCalendarByTime have exception:" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }

        });
    }

    private String formatTimestamp(Date date){
        return dateFormat.format(date);
    }

    /**
     * 解析时间
     *
     * @param time 20:30
     * @return [20, 30]
     */
    private int[] parseTime(String time) {
        // A value without a colon or with non-digit parts throws here. In addCalendarEvent, that
        // exception reaches the catch and becomes onError.
        String[] split = time.split(":");
        return new int[]{Integer.valueOf(split[0]), Integer.valueOf(split[1])};
    }

    /**
     * 解析时间段
     *
     * @param time 20:30-21:30
     * @return 20:30/21:30
     */
    private String[] splitRange(String time) {
        return time.split("-");
    }

    /**
     * Built lazily and rebuilt only when missing or empty; the values match the WeekStatus
     * indices. Synchronized, as each event pipeline calls it on its own thread.
     */
    private synchronized Map<String, Integer> getWeekIndexMap() {
        if (weekIndexMap == null || weekIndexMap.isEmpty()) {
            weekIndexMap = new HashMap<>(7);
            // The keys are exactly what the "EEE" pattern in Locale.US gives once lowercased.
            weekIndexMap.put("sun", 0);
            weekIndexMap.put("mon", 1);
            weekIndexMap.put("tue", 2);
            weekIndexMap.put("wed", 3);
            weekIndexMap.put("thu", 4);
            weekIndexMap.put("fri", 5);
            weekIndexMap.put("sat", 6);
        }
        return weekIndexMap;
    }
}
