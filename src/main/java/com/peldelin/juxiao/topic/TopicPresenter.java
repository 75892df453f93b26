/*
 * Loads topics for the list screen. It fetches from its model using the current user's token, then
 * hands the list to ListPresenter's dispatchData, or calls dispatchNoData on any failure.
 */
package com.peldelin.juxiao.topic;

import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.utils.UserManager;

import java.util.List;

/**
 * 选题
 *
 */

public class TopicPresenter extends ListPresenter implements TopicContract.Presenter {

  @Override protected ViewContracts.Marker createModel() {
    return provideModel();
  }

  /**
   * Overridable model factory. loadTopics casts getModel() to TopicContract.Model, so a
   * replacement must implement that interface.
   */
  protected TopicContract.Model provideModel() {
    return new TopicModel();
  }

  @Override public void loadTopics(boolean isReset) {
    subscribeObservable(
        ((TopicContract.Model) getModel()).getTopics(isReset, UserManager.getInstance().getToken()),
        new ResultObserver<List<MoodEntity>>() {
          @Override public void onResult(List<MoodEntity> data) {
            dispatchData(data);
          }

          @Override public void onFailure(BaseException e) {
            dispatchNoData();
          }
        });
  }
}
