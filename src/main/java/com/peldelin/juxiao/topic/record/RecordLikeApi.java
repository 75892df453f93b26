package com.peldelin.juxiao.topic.record;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;

import io.reactivex.Observable;

/**
 * Network model for liking and unliking a comment by id; both requests pass the caller's type
 * string through unchanged.
 */
public class RecordLikeApi extends NetCanceller implements RecordContract.CommentModel {

  @Override
  public Observable<Object> likeComment(long commentId, String type) {
    return RxHelper.applyHttpTransformer(
        ApiClient.getInstance().getApiService().like(commentId, type));
  }

  @Override
  public Observable<Object> unlikeComment(long commentId, String type) {
    return RxHelper.applyHttpTransformer(
        ApiClient.getInstance().getApiService().cancelLike(commentId, type));
  }
}
