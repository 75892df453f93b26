/*
 * Declares the record list screen's view, model and presenter: the presenter pages records from
 * the model into the view and deletes single records.
 */
package com.peldelin.juxiao.habit.record;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.RecordListEntity;

import io.reactivex.Observable;

public class RecordContract {

    interface RecordView extends ViewContracts.ViewContract {

        void onRecordAdded(int id, String message);

        void onRecordRemoved(int position);

        /**
         * Receives whether the loaded page was full, so that more pages may follow.
         */
        void setLoadMoreEnabled(boolean canLoadMore);
    }

    interface RecordModel extends ViewContracts.Marker {
        Observable<RecordListEntity> requestRecords(long habitId, int pageNum, int pageSize, boolean canSign);

        Observable<Object> requestDeleteRecord(long recordId);
    }

    interface RecordPresenter extends ViewContracts.Presenter<RecordView> {
        void loadRecords(long habitId, int pageNum, int pageSize, boolean canSign);

        /**
         * position locates the row in the view's list, while id identifies the record on the
         * server.
         */
        void deleteRecord(int position, long id);

    }
}
