/*
 * Wraps the habit-detail and habit-delete server calls in RxHelper.applyHttpTransformer and passes
 * calendar requests straight to the shared CalendarRepository, so the presenter gets ready-made
 * streams and never calls ApiClient itself.
 */
package com.peldelin.juxiao.habit.record;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.repository.calendar.CalendarRepository;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.view.calendar.CalendarEntity;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Map;

public class HabitDetailModelImpl extends NetCanceller implements MoodRecordContract.HabitDetailModel {


    @Override
    public Observable<HabitDetailEntity> requestHabitDetail(long habitId) {
        return RxHelper
                .applyHttpTransformer(ApiClient.getInstance().getApi().getHabitDetail(habitId));
    }

    @Override
    public Observable<Object> requestDeleteHabit(long habitId) {
        return RxHelper
                .applyHttpTransformer(ApiClient.getInstance().getApi().deleteHabit(habitId));
    }


    @Override
    public Maybe<Map<String, CalendarEntity>> requestCalendar(long habitId, long startTime, long endTime, boolean isAdd) {
        return CalendarRepository.getInstance().getCalendar(habitId, startTime, endTime, isAdd);
    }


}
