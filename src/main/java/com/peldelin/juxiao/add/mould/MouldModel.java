/*
 * Fetches one batch of habit templates for a habit type from the habit API obtained through
 * ApiClient. It returns the Observable after RxHelper.applyHttpTransformer has wrapped it, and the
 * presenter subscribes to it.
 */
package com.peldelin.juxiao.add.mould;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.Observable;

public class MouldModel extends NetCanceller implements MouldContract.MouldDataSource {

    @Override
    public Observable<HabitDetailResponse> fetchMould(int type, int start, int count) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getHabitApi().getHabitDetails(type, start, count));
    }
}
