/*
 * Loads record pages and deletes records for MoodRecordActivity through RecordListModel. Loaded
 * rows go to the base ListPresenter and a failed load becomes dispatchNoData; delete results reach
 * the view directly, or through a DeleteRecord event when no view is attached or the delete
 * failed.
 */
package com.peldelin.juxiao.habit.record;

import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.model.event.DeleteRecord;
import com.peldelin.juxiao.utils.L;

import org.greenrobot.eventbus.EventBus;

public class RecordListPresenter extends ListPresenter implements RecordContract.RecordPresenter {

    @Override
    protected ViewContracts.Marker createModel() {
        return newModel();
    }

    protected RecordContract.RecordModel newModel() {
        return new RecordListModel();
    }

    @Override
    public void loadRecords(long habitId, int pageNum, int pageSize, boolean canSign) {
        ((RecordContract.RecordModel) getModel())
                .requestRecords(habitId, pageNum, pageSize, canSign)
                .subscribe(new ResponseObserver<RecordListEntity>() {
                    @Override
                    public void response(RecordListEntity data) {
                        onRecordsLoaded(data);
                    }

                    public void onRecordsLoaded(RecordListEntity data) {
                        // Rows reach the base list before the view learns whether the page was full,
                        // i.e. whether more pages may follow.
                        dispatchData(data.recordItemEntities);
                        if (getView() != null) {
                            ((RecordContract.RecordView) getView()).setLoadMoreEnabled(data.recordItemEntities.size() >= pageSize);
                        }
                    }

                    @Override
                    public void error(BaseException e) {
                        // A failure is logged and shown to the base list as no data; the view's
                        // load-more setting is left as it was.
                        dispatchNoData();
                        L.e(e.getMessage());
                    }
                });
    }

    @Override
    public void deleteRecord(int position, long recordId) {
        ((RecordContract.RecordModel) getModel())
                .requestDeleteRecord(recordId)
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void response(Object response) {
                        // With no view attached the success is posted as DeleteRecord(true), which
                        // makes MoodRecordActivity reload its list.
                        if (getView() != null) {
                            ((RecordContract.RecordView) getView()).onRecordRemoved(position);
                        } else {
                            EventBus.getDefault().post(new DeleteRecord(true));
                        }
                    }

                    @Override
                    public void error(BaseException e) {
                        // The server message is shown as a toast, and DeleteRecord(false) is
                        // posted, which MoodRecordActivity's subscriber ignores.
                        ToastUtils.showShortNow(e.getMessage());
                        EventBus.getDefault().post(new DeleteRecord(false));
                    }
                });

    }

}
