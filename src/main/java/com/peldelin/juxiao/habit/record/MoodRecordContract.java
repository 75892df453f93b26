/*
 * Groups the view, model and presenter interfaces of the habit detail screen: the presenter calls
 * the model for the habit, its calendar and its deletion, and reports back through the view's
 * three callbacks.
 */
package com.peldelin.juxiao.habit.record;

import android.app.Activity;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.view.calendar.CalendarEntity;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Map;

public class MoodRecordContract {

    interface HabitDetailView extends ViewContracts.ViewContract {

        void onHabitDetailLoaded(HabitDetailEntity habitDetail);

        /**
         * startTime is the start of the range passed to loadCalendar, handed back with the map.
         */
        void onCalendarLoaded(Map<String, CalendarEntity> data,long startTime);

        void onHabitDeleted();

    }

    interface HabitDetailModel extends ViewContracts.Marker {


        /**
         * Unlike the other two requests this is a Maybe, so it may complete without a value.
         */
        Maybe<Map<String, CalendarEntity>> requestCalendar(long habitId, long startTime, long endTime, boolean isAdd);

        Observable<HabitDetailEntity> requestHabitDetail(long habitId);

        Observable<Object> requestDeleteHabit(long habitId);

    }


    interface HabitDetailPresenter extends ViewContracts.Presenter<HabitDetailView> {

        void loadHabitDetail(long habitId);

        void loadCalendar(long habitId, long startTime, long endTime,boolean isAdd);

        void showDeleteDialog(Activity activity, String icon, String color, long id);

        void deleteHabit(long habitId);


    }
}
