/*
 * Contract for loading one page of a habit's detail records, with an option to skip cached copies.
 */
package com.peldelin.juxiao.repository.content;

import com.peldelin.juxiao.model.HabitDetailResponse;

import io.reactivex.Maybe;

public interface HabitDetailDataSource {

  Maybe<HabitDetailResponse> getHabitDetail(boolean refresh_cache , long habitId ,long lastId , int page , int pageSize);
}
