package com.peldelin.juxiao.topic.record;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;

import io.reactivex.Observable;

/**
 * Network model for liking and unliking a comment by id; both requests pass the caller's source
 * string through unchanged.
 */
public class RecordLikeApi extends NetCanceller implements RecordContract.CommentModel {

  @Override
  public Observable<Object> likeComment(long commentId, String source) {
    return RxHelper.applyHttpTransformer(
        ApiClient.getInstance().getApiService().like(commentId, source));
  }

  @Override
  public Observable<Object> unlikeComment(long commentId, String source) {
    return RxHelper.applyHttpTransformer(
        ApiClient.getInstance().getApiService().cancelLike(commentId, source));
  }
}
