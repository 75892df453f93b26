/*
 * Links RecordDetailActivity's view fields to views in the layout. It routes clicks on the like
 * icon, like count, comment icon, comment count and send button to the activity's handleOnclick,
 * which must tell them apart by the clicked view. Each clickable view is kept in a field here so
 * unbind can remove its listener. Construct it only after the layout is in place, and call unbind
 * once; a second call throws.
 */
package com.peldelin.juxiao.topic.record;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.view.CustomRefreshLayout;
import com.jaeger.ninegridimageview.NineGridImageView;

public class RecordDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks a binding already released.
     */
    private RecordDetailActivity target;

    /**
     * Kept only so unbind can detach click listeners; the comment icon and send button have no
     * field on the activity.
     */
    private View viewLikeImg;
    private View viewCommentImg;
    private View viewLikeCount;
    private View viewCommentCount;
    private View viewSend;

    @UiThread
    public RecordDetailActivity_ViewBinding(RecordDetailActivity target) {
        // Looks up views under the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecordDetailActivity_ViewBinding(final RecordDetailActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's required lookups throw when the id is absent or the view has another type,
        // and the quoted text names the field in that message.
        target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        // A view that is both a field and a click target is found once, cast for the field, then
        // given the listener.
        view = Utils.findRequiredView(source, R.id.like_count, "field 'mLikeCount' and method 'handleOnclick'");
        target.mLikeCount = Utils.castView(view, R.id.like_count, "field 'mLikeCount'", TextView.class);
        viewLikeCount = view;
        // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before calling
        // doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_count, "field 'mCommentCount' and method 'handleOnclick'");
        target.mCommentCount = Utils.castView(view, R.id.comment_count, "field 'mCommentCount'", TextView.class);
        viewCommentCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mRefreshLayout'", CustomRefreshLayout.class);
        target.mCommentList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mCommentList'", RecyclerView.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", EditText.class);
        target.mImageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'mImageList'", NineGridImageView.class);
        target.mTitleCommentCount = Utils.findRequiredViewAsType(source, R.id.title_comment_count, "field 'mTitleCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.like_img, "field 'mLikeImg' and method 'handleOnclick'");
        target.mLikeImg = Utils.castView(view, R.id.like_img, "field 'mLikeImg'", ImageView.class);
        this.viewLikeImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        // Bound as a plain View, so a view of any type at layout_empty is accepted.
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'mLayoutEmpty'");
        // Found only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.comment_img, "method 'handleOnclick'");
        this.viewCommentImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send, "method 'handleOnclick'");
        this.viewSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Takes and clears target first, so a repeated unbind hits the null check.
        RecordDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to every bound view.
        target.mUserAvatar = null;
        target.mUserName = null;
        target.mTime = null;
        target.mContent = null;
        target.mLikeCount = null;
        target.mCommentCount = null;
        target.mRefreshLayout = null;
        target.mCommentList = null;
        target.mInput = null;
        target.mImageList = null;
        target.mTitleCommentCount = null;
        target.mLikeImg = null;
        target.mLayoutEmpty = null;

        // Listeners are detached before the stored views are dropped, because each anonymous
        // listener holds the activity.
        viewLikeCount.setOnClickListener(null);
        viewLikeCount = null;
        viewCommentCount.setOnClickListener(null);
        viewCommentCount = null;
        viewLikeImg.setOnClickListener(null);
        viewLikeImg = null;
        viewCommentImg.setOnClickListener(null);
        viewCommentImg = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
    }
}
