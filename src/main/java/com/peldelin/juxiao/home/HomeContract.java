/*
 * Declares the home screen's MVP roles. The presenter loads habits and handles signing, cancelling
 * and messages. The model returns the RxJava streams behind those requests. The view callbacks are
 * how the presenter reports back to HomeContentFragment.
 */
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

public class HomeContract {

    interface HomePresenter extends ViewContracts.Presenter<HomeContentView> {

        /**
         * HomeContentFragment passes begin and end bounds in seconds, with 10 items per page.
         */
        void loadHabitDetails(boolean pageable, long beginTime, long endTime,
                              int pageIndex, int limit);

        void completeHabit(HabitDetailEntity entity, int position);

        /**
         * The position is passed through so that the view can redraw the same row afterwards.
         */
        void cancelSign(final long habitId, final int position);

        void sendHabitMessage(long habitId, String message);

        void showCancelSignDialog(Activity activity, String icon, String iconColor, long habitId, int position);

        void showMessageDialog(Activity activity, long habitId, int position, String hint);
    }

    interface HomeModel extends ViewContracts.Marker {

        /**
         * The habit list arrives as a Maybe; the other requests are Observables.
         */
        Maybe<HabitDetailResponse> fetchHabitDetails(boolean pageable, long beginTime, long endTime,
                                                 int pageIndex, int limit);

        Observable<SignEntity> completeHabit(CompleteHabitsRequest request);

        Observable<IdEntity> sendHabitMessage(HabitsMsgRequest request);

        Observable<Object> cancelSign(long habitId);

    }

    interface HomeContentView extends ViewContracts.ViewContract {

        /**
         * Called after the guide dialog closes; the fragment may post CancelGuide in response.
         */
        void onGuideDismissed();

        void onDataChanged();

        /**
         * The position identifies the row to redraw; the title is passed on to the message dialog.
         */
        void onSignSuccess(long habitId, int position, String title);

        void onSignCancelled(int position);
    }
}
