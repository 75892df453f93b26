/*
 * Loads a page of mould records through the data source. The response goes first to the view's
 * showMould and then, as its record list, to the base list handling. A failed load reports no
 * data. Habit detail is loaded separately and handed to showHabitDetail, with hideLoading called
 * on success and on error.
 */
package com.peldelin.juxiao.topic.record.list;

import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.MouldEntity;

public class MouldRecordPresenterImpl extends ListPresenter implements MouldRecordContract
    .MouldRecordPresenter {

  @Override
  protected ViewContracts.Marker createModel() {
    return createDataSource();
  }

  /**
   * Overridable factory that createModel hands to the base presenter; by default it uses the
   * remote source.
   */
  protected MouldRecordContract.MouldRecordDataSource createDataSource() {
    return new MouldRecordRemoteDataSource();
  }

  @Override
  public void loadMoulds(int tid, int page, int size) {
    subscribeSingle(
        ((MouldRecordContract.MouldRecordDataSource) getModel()).fetchMoulds(
            tid, page, size),
        new ResponseObserver<MouldEntity>() {
          @Override
          public void response(MouldEntity response) {
            ((MouldRecordContract.MouldRecordView) getView()).showMould(response);
            // Runs after showMould, so the add button state is already set when the rows are
            // dispatched.
            dispatchData(response.recordItemEntities);
          }

          @Override
          public void error(BaseException e) {
            // On error, showMould is not called, so the activity's hasActive stays as it was,
            // which is false before any successful load.
            dispatchNoData();
          }
        });
  }

  @Override
  public void loadHabitDetail(long activeId) {
    subscribeSingle(
        ((MouldRecordContract.MouldRecordDataSource) getModel(true)).fetchHabitDetail(
            activeId),
        new ResponseObserver<HabitDetailEntity>() {
          @Override
          public void response(HabitDetailEntity response) {
            // Loading is hidden before the view is called, and the error branch hides it too, so
            // it is cleared however the request ends.
            hideLoading();
            ((MouldRecordContract.MouldRecordView) getView()).showHabitDetail(response);
          }

          @Override
          public void error(BaseException e) {
            hideLoading();
          }
        });
  }

}
