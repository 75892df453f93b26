/*
 * Splits the record detail screen into three roles. The model returns one Observable per request,
 * the presenter turns user actions into those requests, and the view receives results or error
 * callbacks. Comments are paged by page and size, replies by offset and limit.
 */
package com.peldelin.juxiao.topic.record;

import com.peldelin.juxiao.base.ViewContracts.Marker;
import com.peldelin.juxiao.base.ViewContracts.Presenter;
import com.peldelin.juxiao.base.ViewContracts.ViewContract;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.EditEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.ReplyListEntity;

import io.reactivex.Observable;

import java.util.List;

public class RecordDetailContract {

    interface RecordDetailView extends ViewContract {
        void showRecord(RecordItemEntity entity);
        void showRecordError();
        /**
         * isLoadMore is passed through unchanged from loadComments.
         */
        void showComments(List<CommentEntity> list, boolean isLoadMore);
        void showCommentsError();
        void showReplies(ReplyListEntity replyListEntity);
        void showRepliesError();
        void onCommentSent(String msg);
        /**
         * Called after a reply succeeds, with the sent text. A sent comment instead triggers
         * onCommentSent with its text.
         */
        void onReplySent(String content);
        /**
         * Receives the isOpen value of an edit that succeeded.
         */
        void setOpen(int isOpen);
    }

    interface RecordDetailModel extends Marker {
        Observable<RecordItemEntity> loadRecord(long recordId);
        Observable<List<CommentEntity>> loadComments(long recordId, int page, int size);
        Observable<ReplyListEntity> loadReplies(long commentId, int offset, int limit);
        Observable<Object> sendComment(long recordId, String content);
        Observable<Object> sendReply(long commentId, long replyId, String content);

        /**
         * Takes the edit already serialized to JSON; the presenter's editRecord receives an
         * EditEntity and does the conversion.
         */
        Observable<Object> editRecord(long recordId, String json);
    }

    interface RecordDetailPresenter extends Presenter<RecordDetailView> {
        void loadRecord(long recordId);
        void loadComments(long recordId, int page, int size, boolean isLoadMore);
        void loadReplies(long commentId, int offset, int limit);
        void sendComment(long recordId, String content);
        /**
         * The first argument is named parentId here, and the implementation passes it to the model
         * as commentId.
         */
        void sendReply(long parentId, long replyId, String content);

        void editRecord(long recordId, EditEntity entity);
    }
}
