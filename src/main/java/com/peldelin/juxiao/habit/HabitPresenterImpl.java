/*
 * Loads a page of habits from HabitRemoteModel for this device and status and passes the result to
 * the list machinery inherited from ListPresenter. On success it dispatches the entities and then
 * calls the view's onLoadMore. On failure it dispatches an empty result and logs the error message
 * with the status.
 */
package com.peldelin.juxiao.habit;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.Utils;

public class HabitPresenterImpl extends ListPresenter implements HabitContract.HabitPresenter {

    @Override
    protected ViewContracts.Marker createModel() {
        return createHabitModel();
    }

    /**
     * Kept as a separate method so a subclass can supply another HabitModel; createModel returns
     * whatever this method gives.
     */
    protected HabitContract.HabitModel createHabitModel() {
        return new HabitRemoteModel();
    }

    @Override
    public void loadHabits(boolean refresh, int status, int page, int pageSize) {
        // The device id from the application context is sent as the device key with every request,
        // and subscribeObservable handles the subscription to the returned Maybe.
        subscribeObservable(((HabitContract.HabitModel) getModel()).requestHabitDetail(refresh, Utils.getDeviceId(App.appContext), status, page, pageSize),
                new ResultObserver<HabitDetailResponse>() {
                    @Override
                    public void onResult(HabitDetailResponse data) {
                        // The view is null-checked before onLoadMore because the response can
                        // arrive after the view is gone; onLoadMore then appends the placeholder
                        // row.
                        dispatchData(data.habitDetailEntities);
                        if (getView() != null){
                            ((HabitContract.HabitView) getView()).onLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(BaseException exception) {
                        // A failed request leaves the list in its no-data state, with no
                        // onLoadMore call and so no placeholder row.
                        dispatchNoData();
                        L.d("TAG_DEBUG_TEST", status + " habit get habit fail " + exception.errMessage);
                    }
                });
    }
}
