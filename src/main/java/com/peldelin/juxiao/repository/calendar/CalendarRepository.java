/*
 * Gives one habit's calendar markers for a time range as a map of CalendarEntity objects, trying
 * the memory cache, then the disk cache, then the network. The network reply carries date strings
 * in three lists (target, miss, done). Each date becomes an entity with that list's colors and
 * label, keyed by the entity's toString. The finished map is written to both caches under a key
 * joined from habitId, startTime and endTime, so a later call with the same three values can be
 * answered from cache. The caller receives at most one map.
 */
package com.peldelin.juxiao.repository.calendar;

import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.cache.DiskCacheStore;
import com.peldelin.juxiao.cache.MemoryCacheStore;
import com.peldelin.juxiao.model.HabitCalendarEntity;
import com.peldelin.juxiao.view.calendar.CalendarEntity;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Reached only through getInstance, since the constructor is private.
 */
public class CalendarRepository {
  private CalendarRepository(){}

  public static CalendarRepository getInstance(){
    return SingletonHolder.INSTANCE;
  }

  /**
   * refresh_cache reaches both cached sources only as the negated argument to
   * RxHelper.constantPredicate. The network source is added with no such filter.
   */
  public Maybe<Map<String, CalendarEntity>> getCalendar(final long habitId, final long startTime, final long endTime,
      boolean refresh_cache) {

    // The memory and disk sources read the same key that the map step below writes.
    Observable<Map<String, CalendarEntity>> fromMemory = MemoryCacheStore.getInstance().getObject
        ("KEY_SAVE_HABIT_RECORD_CALENDAR" + habitId + startTime + endTime);

    Observable<Map<String, CalendarEntity>> fromDisk = DiskCacheStore.getInstance().getObject
        ("KEY_SAVE_HABIT_RECORD_CALENDAR" + habitId + startTime + endTime);

    Observable<Map<String, CalendarEntity>> fromNet =
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getService().getHabitCalendar
            (habitId, startTime, endTime))
        .flatMap(new Function<HabitCalendarEntity, ObservableSource<Map<String, CalendarEntity>>>() {
          @Override
          public ObservableSource<Map<String, CalendarEntity>> apply(final HabitCalendarEntity habitCalendar) throws Exception {

            return new Observable<Map<String, CalendarEntity>>() {
              @Override
              protected void subscribeActual(Observer<? super Map<String, CalendarEntity>> observer) {
                // The Observer contract requires onSubscribe before onNext. An empty Disposable is
                // enough because everything is emitted at once inside this call.
                observer.onSubscribe(Disposables.empty());

                // Colors and labels are read from resources once per network reply, not once per
                // date. All three categories share the text_gray text color.
                int todayBg = ContextCompat.getColor(App.appContext, R.color.gray_bg);
                int todayText = ContextCompat.getColor(App.appContext, R.color.text_gray);
                String todayTitle = App.appContext.getString(R.string.scheme_will);

                int missBg = ContextCompat.getColor(App.appContext, R.color.color_yellow_bg);
                int missText = ContextCompat.getColor(App.appContext, R.color.text_gray);
                String missTitle = App.appContext.getString(R.string.scheme_miss);

                int doneBg = ContextCompat.getColor(App.appContext, R.color.color_green_bg);
                int doneText = ContextCompat.getColor(App.appContext, R.color.text_gray);
                String doneTitle = App.appContext.getString(R.string.scheme_done);

                // The disk write below casts this map to HashMap, so it must stay a HashMap.
                Map<String, CalendarEntity> dateMap = new HashMap<>();

                /*target Day*/
                if (habitCalendar.targetDays != null && !habitCalendar.targetDays.isEmpty()){
                  for (String s : habitCalendar.targetDays){
                    int[] days = parseDate(s);
                    // The same arguments build two entities: one gives the key through toString,
                    // the other is stored. If toString yields the same key for the same date, a
                    // later list replaces an earlier marker, so done overrides miss, which
                    // overrides target.
                    dateMap.put(makeCalendarEntity(days[0],days[1],days[2],
                        todayBg,todayText,todayTitle).toString(),
                        makeCalendarEntity(days[0],days[1],days[2],
                        todayBg,todayText,todayTitle));
                  }
                }

                /*Miss Day*/
                if (habitCalendar.missDays != null && !habitCalendar.missDays.isEmpty()){
                  for (String s : habitCalendar.missDays){
                    int[] days = parseDate(s);
                    dateMap.put(makeCalendarEntity(days[0],days[1],days[2],
                        missBg,missText,missTitle).toString(),
                        makeCalendarEntity(days[0],days[1],days[2],
                            missBg,missText,missTitle));
                  }
                }

                /*Done Day*/
                if (habitCalendar.doneDays != null && !habitCalendar.doneDays.isEmpty()){
                  for (String s : habitCalendar.doneDays){
                    int[] days = parseDate(s);
                    dateMap.put(makeCalendarEntity(days[0],days[1],days[2],
                        doneBg,doneText,doneTitle).toString(),
                        makeCalendarEntity(days[0],days[1],days[2],
                            doneBg,doneText,doneTitle));
                  }
                }

                // Exactly one map is emitted, even when all three lists are null or empty. In that
                // case the map is empty but not null, so the filter further down still lets it
                // through.
                observer.onNext(dateMap);
                observer.onComplete();
              }
            };
          }


        }).map(new Function<Map<String, CalendarEntity>, Map<String, CalendarEntity>>() {
      @Override
      public Map<String, CalendarEntity> apply(Map<String, CalendarEntity> calendarDateMap) throws Exception {

        // Caching happens here, after the map is built, so only network results are written. Reads
        // from memory or disk never write back.
        MemoryCacheStore.getInstance().put("KEY_SAVE_HABIT_RECORD_CALENDAR" + habitId +
            startTime + endTime,calendarDateMap);

        DiskCacheStore.getInstance().put("KEY_SAVE_HABIT_RECORD_CALENDAR" + habitId +
            startTime + endTime,(HashMap<String, CalendarEntity>)calendarDateMap);
        return calendarDateMap;
      }
    });

    final boolean isRefresh = refresh_cache;

    // concat subscribes to each source only after the previous one completes, and firstElement
    // disposes the chain after the first non-null item. A cache hit therefore means the network
    // request is never made.
    return Observable.concat(fromMemory.onErrorResumeNext(RxHelper.<Map<String, CalendarEntity>>onErrorReturnEmpty())
        .filter(RxHelper.<Map<String,CalendarEntity>>constantPredicate(!isRefresh)),

        fromDisk.onErrorResumeNext(RxHelper.<Map<String, CalendarEntity>>onErrorReturnEmpty())
        .filter(RxHelper.<Map<String,CalendarEntity>>constantPredicate(!isRefresh)),

        fromNet)

        .filter(new Predicate<Map<String, CalendarEntity>>() {
          @Override
          public boolean test(Map<String, CalendarEntity> calendarEntityMap) throws Exception {
            // Drops null items, so the next source in the chain can still supply the result.
            return (calendarEntityMap != null);
          }
        })
        .firstElement();
  }

  /**
   * Reads characters 0–4 as the year, 4–6 as the month and 6–8 as the day. The input needs at
   * least eight characters, or substring throws. Non-digit text makes Integer.valueOf throw
   * NumberFormatException.
   */
  private int[] parseDate(String day){

    return new int[]{Integer.valueOf(day.substring(0,4)),
    Integer.valueOf(day.substring(4,6)),Integer.valueOf(day.substring(6,8))};
  }

  /**
   * The month goes into the entity exactly as parsed, so it is 1-based.
   */
  private CalendarEntity makeCalendarEntity(int year, int month, int day, int bgColor,
      int textColor, String title){

    CalendarEntity entity = new CalendarEntity();
    entity.setYear(year);
    entity.setMonth(month);
    entity.setDay(day);
    entity.setSchemeColor(bgColor);
    entity.setScheme(title);
    entity.setTextColor(textColor);

    return entity;
  }


  /**
   * The holder class loads on the first getInstance call, which is when the single instance is
   * created.
   */
  private static final class SingletonHolder{
    private static CalendarRepository INSTANCE = new CalendarRepository();
  }
}
