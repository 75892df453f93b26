/*
 * Loads one shared list of habit entries for a time range from the habit-detail repository, sorts
 * it with unsigned entries first, and stores it in a cache when the range contains the current
 * moment. setTimeRange stores the range and calls loadHabits, which subscribes to requestHabits
 * and then broadcasts a sign-status action on success or logs the error on failure. The range and
 * the entry list live in the singleton, so every caller shares them. A null or empty entry list is
 * replaced by one placeholder entry.
 */
package com.peldelin.juxiao.today;

import android.content.Intent;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.repository.content.HabitDetailRepository;
import com.peldelin.juxiao.utils.CacheMgr;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.TimeUtils;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodayHabitManager {
    /**
     * Range bounds are in seconds, since they are compared with the current time divided by 1000;
     * a start of zero or less, or a negative end, makes requestHabits fall back to the TimeUtils
     * bounds.
     */
    private long startTime;
    private long endTime;
    /**
     * Refilled in place with clear and addAll, so the reference handed out by getEntities keeps
     * seeing each new load.
     */
    private List<HabitDetailEntity> entities = new ArrayList<>();

    private TodayHabitManager() {

    }

    public static TodayHabitManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's
     * class-initialisation locking creates the instance once.
     */
    private static final class SingletonHolder {
        private static final TodayHabitManager instance = new TodayHabitManager();
    }

    public void setTimeRange(long beginTime, long endTime){
        this.startTime = beginTime;
        this.endTime = endTime;
        loadHabits();
    }

    public void loadHabits(){
        requestHabits().subscribe(new ResultObserver<HabitDetailResponse>() {

            @Override
            public void onResult(HabitDetailResponse habitDetailResponse) {
                // The intent carries no extras, so receivers learn only that a load succeeded.
                Intent intent = new Intent();
                intent.setAction("com.peldelin.RECEIVER_SIGN_STATUS_CHANGE");
                App.appContext.sendBroadcast(intent);
            }

            @Override
            public void onFailure(BaseException e) {
                L.e(e.getMessage());
            }
        });
    }

    public Maybe<HabitDetailResponse> requestHabits() {
        // The fallback bounds are written back into the fields, so later calls reuse them.
        if(startTime <= 0 || endTime < 0) {
            startTime = TimeUtils.getStartShortTime();
            endTime = TimeUtils.getEndShortTime();
        }
        return HabitDetailRepository.getInstance()
                .getHabitDetail(true, startTime, endTime, 1, 100)
                .map(habitDetailResponse -> {
                    // A null list gets a fresh placeholder list and returns before the shared list
                    // and the cache are updated.
                    if (habitDetailResponse.habitDetailEntities == null) {
                        List<HabitDetailEntity> placeholders = new ArrayList<>();
                        placeholders.add(createEmptyEntity());
                        habitDetailResponse.habitDetailEntities = placeholders;
                        return habitDetailResponse;
                    }

                    if (habitDetailResponse.habitDetailEntities.isEmpty()) {
                        habitDetailResponse.habitDetailEntities.add(createEmptyEntity());
                    }
                    Collections.sort(habitDetailResponse.habitDetailEntities, TodayHabitManager::compare);
                    entities.clear();
                    entities.addAll(habitDetailResponse.habitDetailEntities);
                    long current = System.currentTimeMillis() / 1000;
                    // Only cache as today's list when the requested range contains the current time
                    if (current > startTime && current < endTime) {

                        CacheMgr.getInstance().setTodayEntity(entities);
                    }
                    return habitDetailResponse;
                });
    }

    /**
     * Unsigned entities come before signed ones; within each group entities go by actionBeginTime,
     * earliest first.
     */
    private static int compare(HabitDetailEntity t1, HabitDetailEntity t2) {
        if (t1.sign != t2.sign) {
            // With t1 unsigned and t2 signed, this returns -1, so t1 sorts first.
            return t2.sign ? -1 : 1;
        } else {
            // The placeholder is added only to an empty list, so it is sorted alone and never
            // reaches this comparison.
            return t1.actionBeginTime.compareTo(t2.actionBeginTime);
        }
    }

    public List<HabitDetailEntity> getEntities(){
        return entities;
    }

    private HabitDetailEntity createEmptyEntity(){
        HabitDetailEntity habitDetailEntity = new HabitDetailEntity();
        HabitsContent content = new HabitsContent();
        content.title = App.appContext.getString(R.string.widget_empty_tip);
        habitDetailEntity.content = content;
        // Marks the entry as a placeholder whose title is the empty-list tip, not a real habit.
        habitDetailEntity.isEmpty = true;
        return habitDetailEntity;
    }

}
