package com.peldelin.juxiao.home;

import android.app.Activity;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.CompleteHabitsRequest;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.model.HabitsMsgRequest;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.SignEntity;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * Groups the presenter, model and view contracts for one day page of the home tab.
 */
public class HomeContract {

    interface HomePresenter extends ViewContracts.Presenter<HomeContentView> {

        /**
         * HomeContentFragment passes the day bounds in seconds. A fresh load asks for page 1 with
         * a limit of 10.
         */
        void loadHabitDetails(boolean pageable, long beginTime, long endTime,
                              int pageIndex, int limit);

        void onHabitUpdated(HabitDetailEntity entity, int position);

        void onHabitSigned(final long habitId, final int position);

        void onHabitNoted(long habitId, String note);

        void onHabitShareRequested(Activity activity, String habitType, String habitUrl, long habitId, int position);

        void onHabitSignRequested(Activity activity, long habitId, int isAddCalendar, String Url);
    }

    interface HomeModel extends ViewContracts.Marker {

        Maybe<HabitDetailResponse> fetchHabitDetails(boolean pageable, long beginTime, long endTime,
                                                 int pageIndex, int limit);

        Observable<SignEntity> completeHabit(CompleteHabitsRequest request);

        Observable<IdEntity> sendHabitMessage(HabitsMsgRequest request);

        Observable<Object> fetchSignStatus(long habitsId);

    }

    /**
     * Implemented by HomeContentFragment. position is the adapter index of the affected habit row.
     */
    interface HomeContentView extends ViewContracts.ViewContract {

        void onGuideDismissed();

        void onDataChanged();

        void onSignSuccess(long habitId, int position, String url);

        void onSignFailed(int position);
    }
}
