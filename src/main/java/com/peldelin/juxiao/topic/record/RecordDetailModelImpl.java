/*
 * Backs the record detail model with the record service from ApiClient. Each method wraps one
 * service call in RxHelper.applyHttpTransformer and returns the Observable for the presenter to
 * subscribe. loadRecord also maps the record so its comma-separated images string becomes
 * imageList before the presenter sees it.
 */
package com.peldelin.juxiao.topic.record;

import com.peldelin.juxiao.base.NetCanceller;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.ReplyListEntity;

import io.reactivex.Observable;

import java.util.List;

public class RecordDetailModelImpl extends NetCanceller implements RecordDetailContract.RecordDetailModel {

    @Override
    public Observable<RecordItemEntity> loadRecord(long recordId) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordService().getRecordDetail(recordId))
                .map(RecordDetailModelImpl::attachImages);
    }

    /**
     * Sets the field on the same entity and returns that entity. parse yields null for a null or
     * empty images string, so imageList can be null after this step.
     */
    private static RecordItemEntity attachImages(RecordItemEntity entity) throws Exception {
        entity.imageList = ImageListParser.getInstance().parse(entity.images);
        return entity;
    }

    @Override
    public Observable<List<CommentEntity>> loadComments(long recordId, int page, int size) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordService().getComments(recordId, page, size));
    }

    @Override
    public Observable<ReplyListEntity> loadReplies(long commentId, int offset, int limit) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordService().getReplies(commentId, offset, limit));
    }

    @Override
    public Observable<Object> sendComment(long recordId, String content) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordService().sendComment(recordId, content));
    }

    @Override
    public Observable<Object> sendReply(long commentId, long replyId, String content) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordService().sendReply(commentId, replyId, content));
    }

    @Override
    public Observable<Object> editRecord(long recordId, String json) {
        return RxHelper.applyHttpTransformer(ApiClient.getInstance().getRecordService().editRecord(recordId, json));
    }
}
