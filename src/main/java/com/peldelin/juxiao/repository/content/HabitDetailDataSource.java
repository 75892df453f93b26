package com.peldelin.juxiao.repository.content;

import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.q;

/**
 * Supplies one page of detail entries for the given habit.
 */
public interface HabitDetailDataSource {

  q<HabitDetailResponse> getHabitDetail(boolean refresh_cache , long habitId ,long lastId , int page , int pageSize);
}
