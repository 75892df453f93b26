/*
 * Fetches one page of the user's records from the record API through the shared HTTP transformer.
 * It then fills each item's imageList by parsing its images field, which ItemBinder later
 * displays.
 */
package com.peldelin.juxiao.topic.record.my;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.topic.record.ImageListParser;

import io.reactivex.Observable;

public class RecordModelImpl extends NetCanceller implements MyRecordContract.RecordModel {
    @Override
    public Observable<RecordListEntity> fetchRecords(long id, int pageNo, int pageSize) {
        // attachImages runs on each emitted response after the transformer has been applied.
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordApi().getMyRecords(id, pageNo, pageSize))
                .map(RecordModelImpl::attachImages);
    }

    private static RecordListEntity attachImages(RecordListEntity response) throws Exception {
        // A null or empty item list is returned unchanged, so the loop never meets a null
        // collection.
        if (response.recordItemEntities == null || response.recordItemEntities.isEmpty()) {
            return response;
        }

        for (RecordItemEntity item : response.recordItemEntities) {
            // Overwrites imageList on every item with the parser's result for its images field.
            item.imageList = ImageListParser.getInstance().parse(item.images);
        }

        return response;
    }
}
