/*
 * HomeModel that reads the habit list from HabitDetailRepository. Completing, messaging and
 * cancelling go to the HTTP habit service. Each HTTP call is passed through
 * RxHelper.applyHttpTransformer before being returned. It extends NetCanceller.
 */
package com.peldelin.juxiao.home;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.CompleteHabitsRequest;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.model.HabitsMsgRequest;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.repository.content.HabitDetailRepository;

import io.reactivex.Maybe;
import io.reactivex.Observable;

public class HomeModelImpl extends NetCanceller implements HomeContract.HomeModel {

    @Override
    public Maybe<HabitDetailResponse> fetchHabitDetails(boolean pageable, long beginTime, long endTime, int pageIndex, int limit) {
        // The list comes from the repository, which takes every paging and bound argument as
        // given.
        return HabitDetailRepository.getInstance().getHabitDetail(pageable, beginTime, endTime, pageIndex, limit);
    }

    @Override
    public Observable<SignEntity> completeHabit(CompleteHabitsRequest request) {
        // Only the request's datetime and id are sent.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getHabitService().completeHabit(request.datetime, request.id));
    }

    @Override
    public Observable<IdEntity> sendHabitMessage(HabitsMsgRequest request) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getHabitService().sendHabitMessage(request.message, request.id, 1, ""));
    }

    @Override
    public Observable<Object> cancelSign(long habitId) {
        // Only the habit id is sent; the result is returned untyped as Object.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getHabitService().cancelSign(habitId));
    }
}
