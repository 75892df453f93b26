/*
 * Topic model that delegates directly to the shared MoodRepository, passing the reset flag and
 * token through unchanged; NetCanceller is its base class.
 */
package com.peldelin.juxiao.topic;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.repository.content.MoodRepository;
import com.peldelin.juxiao.model.MoodEntity;

import io.reactivex.Maybe;

import java.util.List;

/**
 * 选题
 *
 */

public class TopicModel extends NetCanceller implements TopicContract.Model {

  @Override public Maybe<List<MoodEntity>> getTopics(boolean reset, String token) {
    return MoodRepository.getInstance().getMoods(reset, token);
  }
}
