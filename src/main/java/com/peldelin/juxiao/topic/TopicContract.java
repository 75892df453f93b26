/*
 * Declares the view, presenter and model roles for the topic list: the presenter loads topics with
 * a reset flag, and the model returns them as a Maybe for a given user token.
 */
package com.peldelin.juxiao.topic;

import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.MoodEntity;

import io.reactivex.Maybe;

import java.util.List;

/**
 * 选题
 *
 */

public class TopicContract {

  interface TopicView extends ViewContracts.ViewContract {

  }

  interface Presenter extends ViewContracts.Presenter<TopicView> {

    void loadTopics(boolean isReset);
  }

  interface Model extends ViewContracts.Marker {

    Maybe<List<MoodEntity>> getTopics(boolean reset, String token);
  }

}
