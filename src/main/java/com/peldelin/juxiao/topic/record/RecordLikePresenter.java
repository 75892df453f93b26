/*
 * Sends like and unlike requests for a comment through a CommentModel, which is RecordLikeApi
 * unless a subclass supplies another. On success it posts a RecordHandleEvent on the default
 * EventBus with the id, type and list position, so any screen that subscribes can update that row.
 * On failure it only shows the error message as a short toast. No view callback is involved.
 */
package com.peldelin.juxiao.topic.record;

import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.event.RecordHandleEvent;

import org.greenrobot.eventbus.EventBus;

public class RecordLikePresenter extends BasePresenter implements
    RecordContract.CommentPresenter {

  @Override
  protected ViewContracts.Marker createModel() {
    return createLikeApi();
  }

  /**
   * Overridable factory that createModel hands to the base presenter, so a subclass can swap in
   * another CommentModel.
   */
  protected RecordContract.CommentModel createLikeApi() {
    return new RecordLikeApi();
  }

  @Override
  public void likeComment(final long resourceId, final String type, final int position) {

    ((RecordContract.CommentModel) getModel()).likeComment(resourceId, type)
        .subscribe(new ResponseObserver<Object>() {

          @Override
          public void response(Object response) {
            RecordHandleEvent event = new RecordHandleEvent();
            // Only like is set, and cancelLike keeps its default of false; subscribers add one to
            // the like count when they see like.
            event.like = true;
            event.resourceId = resourceId;
            event.position = position;
            event.type = type;
            EventBus.getDefault().post(event);
          }

          @Override
          public void error(BaseException e) {
            ToastUtils.showShortNow(e.getMessage());
          }
        });
  }


  @Override
  public void unlikeComment(final long resourceId, final String type, final int position) {

    ((RecordContract.CommentModel) getModel()).unlikeComment(resourceId, type)
        .subscribe(new ResponseObserver<Object>() {

          @Override
          public void response(Object response) {
            RecordHandleEvent event = new RecordHandleEvent();
            // Only cancelLike is set, so like stays false; a subscriber that copies event.like
            // onto its row marks it unliked and subtracts one from the count.
            event.cancelLike = true;
            event.position = position;
            event.resourceId = resourceId;
            event.type = type;
            EventBus.getDefault().post(event);
          }

          @Override
          public void error(BaseException e) {
            ToastUtils.showShortNow(e.getMessage());
          }
        });
  }
}
