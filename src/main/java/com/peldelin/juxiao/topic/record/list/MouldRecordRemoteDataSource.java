/*
 * Fetches mould record pages and habit detail from the API service, each through the shared HTTP
 * transformer. For pages, a map step then parses each record's images field into its imageList
 * before the result reaches the presenter.
 */
package com.peldelin.juxiao.topic.record.list;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.MouldEntity;
import com.peldelin.juxiao.model.RecordItemEntity;

import io.reactivex.Observable;

public class MouldRecordRemoteDataSource extends
    NetCanceller implements MouldRecordContract.MouldRecordDataSource {

  @Override
  public Observable<MouldEntity> fetchMoulds(int tid, int page, int size) {
    // map runs on each MouldEntity that passes the transformer, so the records arrive with
    // imageList already filled.
    return RxHelper.applyHttpTransformer(
        ApiClient.getInstance().getApiService().getMouldRecords(
            tid,
            page, size))
            .map(MouldRecordRemoteDataSource::attachImages);
  }

  /**
   * Records are changed in place and the same entity is returned. An exception thrown here is
   * delivered by map as an error to the subscriber, so one record that fails to parse fails the
   * whole page.
   */
  private static MouldEntity attachImages(MouldEntity entity) throws Exception {
    // Returns the entity unchanged when there is no record list or it is empty.
    if (null == entity || null == entity.recordItemEntities || entity.recordItemEntities.isEmpty()) {
      return entity;
    }

    for (RecordItemEntity record : entity.recordItemEntities) {
      record.imageList = com.peldelin.juxiao.topic.record.ImageListParser
          .getInstance()
          .parse(record.images);
    }

    return entity;
  }

  @Override
  public Observable<HabitDetailEntity> fetchHabitDetail(long activeId) {
    return RxHelper.applyHttpTransformer(
        ApiClient.getInstance().getApiService().getHabitDetail(activeId));
  }
}
