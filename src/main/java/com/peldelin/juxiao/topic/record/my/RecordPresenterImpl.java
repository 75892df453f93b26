/*
 * Presenter for the record list. It asks the model for a page and passes the items to the list
 * view through ListPresenter's dispatch methods, or reports no data on error. MyRecordActivity
 * calls requestRecords for the first page and for each further page.
 */
package com.peldelin.juxiao.topic.record.my;

import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.RecordListEntity;

import io.reactivex.Observable;

public class RecordPresenterImpl extends ListPresenter implements MyRecordContract.RecordPresenter {
    @Override
    protected ViewContracts.Marker createModel() {
        return createRecordModel();
    }

    /**
     * Protected so a subclass can provide another model; getModel is cast to RecordModel, so it
     * must implement that interface.
     */
    protected MyRecordContract.RecordModel createRecordModel() {
        return new RecordModelImpl();
    }

    @Override
    public void requestRecords(long id, int pageNo, int pageSize) {
        // The model is cast to RecordModel, which holds because createModel returns
        // createRecordModel.
        Observable<RecordListEntity> request = ((MyRecordContract.RecordModel) getModel()).fetchRecords(id, pageNo, pageSize);
        ResponseObserver observer = new ResponseObserver() {

            @Override
            public void response(Object data) {
                onRecordsLoaded((RecordListEntity) data);
            }

            public void onRecordsLoaded(RecordListEntity data) {
                // Only the item list reaches the list view; other fields of the response are
                // dropped.
                dispatchData(data.recordItemEntities);
            }

            @Override
            public void error(BaseException e) {
                // Any error is shown as an empty result, so the view cannot tell a failure from a
                // page with no rows.
                dispatchNoData();
            }
        };
        // Uses the base presenter's single-subscription helper to run the request and deliver to
        // the observer.
        subscribeSingle(request, observer);
    }
}
