/*
 * Carries out the record detail actions. Each method asks the model for an Observable, subscribes
 * with a ResponseObserver and passes the result to the attached view. Load failures are reported
 * by toast and to the view, while send and edit failures only show a toast. Every view call is
 * guarded by getView() being non-null, so a response with no view attached only shows its toast.
 */
package com.peldelin.juxiao.topic.record;

import android.text.TextUtils;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts.Marker;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.EditEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.ReplyListEntity;
import com.peldelin.juxiao.utils.JsonUtils;

import java.util.List;

public class RecordDetailPresenterImpl extends BasePresenter implements RecordDetailContract.RecordDetailPresenter {
    @Override
    protected Marker createModel() {
        return createDetailModel();
    }

    /**
     * Subclasses can override this to supply another model, since createModel returns whatever it
     * builds.
     */
    protected RecordDetailContract.RecordDetailModel createDetailModel() {
        return new RecordDetailModelImpl();
    }

    @Override
    public void loadRecord(long recordId) {
        ((RecordDetailContract.RecordDetailModel) getModel()).loadRecord(recordId).subscribe(new ResponseObserver<RecordItemEntity>() {
            @Override
            public void response(RecordItemEntity result) {
                showRecord(result);
            }
            private void showRecord(RecordItemEntity result) {
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).showRecord(result);
                }
            }

            // Shows the exception's message as a toast before telling the view.
            @Override
            public void error(BaseException e) {
                ToastUtils.showShortNow(e.getMessage());
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).showRecordError();
                }
            }
        });
    }

    /**
     * isLoadMore is not sent to the model; the observer captures it for the view call.
     */
    @Override
    public void loadComments(long recordId, int page, int size, final boolean isLoadMore) {
        ((RecordDetailContract.RecordDetailModel) getModel()).loadComments(recordId, page, size).subscribe(new ResponseObserver<List<CommentEntity>>() {
            @Override
            public void response(List<CommentEntity> result) {
                showComments(result);
            }
            private void showComments(List<CommentEntity> result) {
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).showComments(result, isLoadMore);
                }
            }

            @Override
            public void error(BaseException e) {
                ToastUtils.showShortNow(e.getMessage());
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).showCommentsError();
                }
            }
        });
    }

    /**
     * offset and limit go straight to the model, and the view receives the whole ReplyListEntity.
     */
    @Override
    public void loadReplies(long commentId, int offset, int limit) {
        ((RecordDetailContract.RecordDetailModel) getModel()).loadReplies(commentId, offset, limit).subscribe(new ResponseObserver<ReplyListEntity>() {
            @Override
            public void response(ReplyListEntity result) {
                showReplies(result);
            }
            private void showReplies(ReplyListEntity result) {
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).showReplies(result);
                }
            }

            @Override
            public void error(BaseException e) {
                ToastUtils.showShortNow(e.getMessage());
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).showRepliesError();
                }
            }
        });
    }

    @Override
    public void sendComment(long recordId, String content) {
        // Null or empty content returns with no request and no toast.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        subscribeSingle(((RecordDetailContract.RecordDetailModel) getModel()).sendComment(recordId, content), new ResponseObserver<Object>() {
            @Override
            public void response(Object result) {
                ToastUtils.showShortNow(R.string.success);
                // On success the view receives onCommentSent with the sent text, not
                // onReplySent.
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).onCommentSent(content);
                }
            }

            @Override
            public void error(BaseException e) {
                ToastUtils.showShortNow(e.getMessage());
            }
        });
    }

    @Override
    public void sendReply(long commentId, long replyId, String content) {
        // Same empty-text rule as sendComment. On success the view gets back the text that was
        // sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        subscribeSingle(((RecordDetailContract.RecordDetailModel) getModel()).sendReply(commentId, replyId, content), new ResponseObserver<Object>() {
            @Override
            public void response(Object result) {
                ToastUtils.showShortNow(R.string.success);
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).onReplySent(content);
                }
            }

            @Override
            public void error(BaseException e) {
                ToastUtils.showShortNow(e.getMessage());
            }
        });
    }

    @Override
    public void editRecord(long recordId, final EditEntity entity) {
        // The entity is serialized with a new JsonUtils before the request. On success setOpen
        // gets the entity's own isOpen, not a value from the response, e.g. an edit with isOpen 1
        // calls setOpen(1).
        subscribeSingle(((RecordDetailContract.RecordDetailModel) getModel()).editRecord(recordId, new JsonUtils().toJson(entity)),
                new ResponseObserver<Object>() {
            @Override
            public void response(Object result) {
                ToastUtils.showShortNow(R.string.success);
                if (getView() != null) {
                    ((RecordDetailContract.RecordDetailView) getView()).setOpen(entity.isOpen);
                }
            }

            @Override
            public void error(BaseException e) {
                ToastUtils.showShortNow(e.getMessage());
            }
        });
    }
}
