/*
 * Declares the view, model and presenter roles for liking and unliking a comment. The model
 * returns one Observable per request, and the presenter also takes the comment's row position.
 */
package com.peldelin.juxiao.topic.record;

import com.peldelin.juxiao.base.ViewContracts.Marker;
import com.peldelin.juxiao.base.ViewContracts.Presenter;
import com.peldelin.juxiao.base.ViewContracts.ViewContract;

import io.reactivex.Observable;

public class RecordContract {
    interface CommentView extends ViewContract {
    }

    interface CommentModel extends Marker {
        Observable<Object> likeComment(long commentId, String type);

        Observable<Object> unlikeComment(long commentId, String type);
    }

    interface CommentPresenter extends Presenter<CommentView> {
        void likeComment(long commentId, String type, int position);
        void unlikeComment(long commentId, String type, int position);
    }
}
