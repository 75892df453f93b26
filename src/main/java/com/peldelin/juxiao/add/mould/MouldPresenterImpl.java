/*
 * Loads template batches for MouldFragment. It asks its MouldModel for the data, sorts the
 * entities by their natural order, and passes them to ListPresenter through dispatchData. On
 * failure it calls dispatchNoData. An empty batch also triggers the view's showNoRecommend.
 */
package com.peldelin.juxiao.add.mould;

import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.utils.L;

import java.util.Collections;

public class MouldPresenterImpl extends ListPresenter implements MouldContract.MouldPresenter {

    @Override
    protected ViewContracts.Marker createModel() {
        return createMouldModel();
    }

    /**
     * Overridable factory; createModel returns its result, which is why loadMould casts getModel()
     * back to MouldDataSource.
     */
    protected MouldContract.MouldDataSource createMouldModel() {
        return new MouldModel();
    }

    @Override
    public void loadMould(int habitType, int page, int pageSize) {
        ((MouldContract.MouldDataSource) getModel()).fetchMould(habitType, page, pageSize)
                .subscribe(new ResponseObserver<HabitDetailResponse>() {
                    @Override
                    public void response(HabitDetailResponse response) {
                        // Sorts in place with HabitDetailEntity's compareTo. Each batch is ordered
                        // on its own and is not merged with earlier batches.
                        Collections.sort(response.habitDetailEntities);
                        dispatchData(response.habitDetailEntities);
                        // Only an empty response means no (more) templates; getView() is null once
                        // the view is detached.
                        if (response.habitDetailEntities.isEmpty() && getView() != null) {
                            ((MouldContract.MouldView) getView()).showNoRecommend();
                        }
                    }

                    @Override
                    public void error(BaseException e) {
                        // The error path never calls showNoRecommend, so the empty text and
                        // load-more setting stay as they were; only the message is logged.
                        dispatchNoData();
                        L.e(e.getMessage());
                    }
                });
    }
}
