/*
 * Groups the three roles of the mould record screen. The data source returns Observables of a
 * MouldEntity page and a HabitDetailEntity, the presenter starts those loads, and the view
 * receives each result.
 */
package com.peldelin.juxiao.topic.record.list;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.MouldEntity;

import io.reactivex.Observable;

public class MouldRecordContract {

  interface MouldRecordDataSource extends ViewContracts.Marker {

    /**
     * Page and size are passed through unchanged; the activity always uses a size of 10.
     */
    Observable<MouldEntity> fetchMoulds(int tid, int page, int size);
    Observable<HabitDetailEntity> fetchHabitDetail(long activeId);

  }

  interface MouldRecordPresenter extends ViewContracts.Presenter<MouldRecordContract.MouldRecordView> {

    void loadMoulds(int tid, int page, int size);
    /**
     * The activity passes the template's tid here, as it stands.
     */
    void loadHabitDetail(long activeId);

  }

  interface MouldRecordView extends ViewContracts.ViewContract {

    /**
     * Called before the page's records are handed to the list, so it can set screen state first.
     */
    void showMould(MouldEntity mould);
    void showHabitDetail(HabitDetailEntity detailEntity);

  }
}
