/*
 * Defines the view, presenter and model roles for the habit list: the presenter loads a page by
 * status and tells the view to finish with onLoadMore, and the model returns one RxJava Maybe of
 * HabitDetailResponse for a device key, status, page and page size.
 */
package com.peldelin.juxiao.habit;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.Maybe;

public class HabitContract {
    interface HabitView extends ViewContracts.ViewContract{
        void onLoadMore();
    }

    interface HabitPresenter extends ViewContracts.Presenter<HabitView>{
        void loadHabits(boolean isRefresh, int status, int page, int pageSize);
    }

    interface HabitModel extends ViewContracts.Marker{
        Maybe<HabitDetailResponse> requestHabitDetail(boolean refresh, String deviceKey, int status, int page, int pageSize);
    }
}
