/*
 * Declares the three roles behind one template tab. The data source fetches a batch of templates
 * for a habit type, the presenter loads that batch, and the view is told when there is nothing to
 * recommend.
 */
package com.peldelin.juxiao.add.mould;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.Observable;

public class MouldContract {

    interface MouldDataSource extends ViewContracts.Marker {
        /**
         * MouldFragment calls through with start 0 on refresh and the page number on later loads,
         * with count 10 each time.
         */
        Observable<HabitDetailResponse> fetchMould(int type, int start, int count);
    }

    interface MouldPresenter extends ViewContracts.Presenter<MouldView> {
        void loadMould(int type, int start, int count);
    }

    interface MouldView extends ViewContracts.ViewContract {
        void showNoRecommend();
    }

}
