/*
 * Fetches habit details by passing every argument unchanged to the shared HabitScheduleRepository
 * instance; cancelling requests comes from NetCanceller.
 */
package com.peldelin.juxiao.habit;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.repository.HabitScheduleRepository;
import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.Maybe;

public class HabitRemoteModel extends NetCanceller implements HabitContract.HabitModel {

    @Override
    public Maybe<HabitDetailResponse> requestHabitDetail(boolean refresh, String deviceKey, int status, int page, int pageSize) {
        return HabitScheduleRepository.getInstance().getHabitSchedule(refresh, deviceKey, status, page, pageSize);
    }
}
