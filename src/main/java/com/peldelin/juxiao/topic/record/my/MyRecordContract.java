/*
 * Defines the model, presenter and view interfaces for the paged record list. The presenter
 * requests pages by id, page number and page size, and the model returns them as an Observable.
 */
package com.peldelin.juxiao.topic.record.my;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.RecordListEntity;

import io.reactivex.Observable;

public class MyRecordContract {
    interface RecordModel extends ViewContracts.Marker {
        /**
         * Emits one RecordListEntity for the requested page.
         */
        Observable<RecordListEntity> fetchRecords(long id, int pageNo, int pageSize);
    }

    interface RecordPresenter extends ViewContracts.Presenter<RecordView> {
        void requestRecords(long id, int pageNo, int pageSize);
    }

    interface RecordView extends ViewContracts.ViewContract {
    }
}
