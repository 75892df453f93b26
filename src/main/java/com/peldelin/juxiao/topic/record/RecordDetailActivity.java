/*
 * Shows one record in detail: its author, text, images, like count and a paged comment list. It
 * lets the user like the record or its comments, write comments and replies, and, for their own
 * record, delete it or toggle whether it is shown. The record id comes from the launching bundle
 * or from saved state. A refresh asks the presenter for the record and the first comment page
 * together, and tryRefresh ends the refresh only after both have answered. Like and delete results
 * arrive as EventBus events that update the shown counts in place. CommentInputHelper holds
 * whether input is a comment or a reply, and the reply's target.
 */
package com.peldelin.juxiao.topic.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.RefreshHelper;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.listener.OnChildClickListener;
import com.peldelin.juxiao.habit.record.RecordListPresenter;
import com.peldelin.juxiao.media.PreviewActivity;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.EditEntity;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.ReplyEntity;
import com.peldelin.juxiao.model.ReplyListEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.DeleteRecord;
import com.peldelin.juxiao.model.event.RecordHandleEvent;
import com.peldelin.juxiao.topic.TopicImageAdapter;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CustomLinearLayoutManager;
import com.peldelin.juxiao.view.CustomRefreshLayout;
import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 记录详情
 *
 */

public class RecordDetailActivity extends BaseActivity
    implements ViewContracts.ListCallbacks, RecordDetailContract.RecordDetailView {

  @BindView(R.id.user_avatar) ImageView mUserAvatar;
  @BindView(R.id.user_name) TextView mUserName;
  @BindView(R.id.time) TextView mTime;
  @BindView(R.id.content) TextView mContent;
  @BindView(R.id.title_comment_count) TextView mTitleCommentCount;
  @BindView(R.id.layout_empty) View mLayoutEmpty;
  @BindView(R.id.list) RecyclerView mCommentList;
  @BindView(R.id.like_img) ImageView mLikeImg;
  @BindView(R.id.like_count) TextView mLikeCount;
  @BindView(R.id.comment_count) TextView mCommentCount;
  @BindView(R.id.swipe_layout) CustomRefreshLayout mRefreshLayout;
  @BindView(R.id.input) EditText mInput;
  @BindView(R.id.image_list) NineGridImageView<Image> mImageList;

  /**
   * Stays -1 until initData reads a real id; any value of zero or below makes initData close the
   * screen.
   */
  private long recordId = -1;
  private RefreshHelper refreshHelper;
  /**
   * Set when the record request answers, whether it succeeds or fails. Together with
   * isCommentsLoaded it gates tryRefresh.
   */
  private boolean isLoaded;
  private boolean isCommentsLoaded;
  /**
   * Null until showRecord runs. Like taps, the edit popup label and toggleVisibility all check it.
   */
  private RecordItemEntity recordItem;
  private CommentAdapter commentAdapter;
  /**
   * Reply adapter from the last reply-page request, kept so showReplies knows where to append. A
   * newer request replaces it.
   */
  private ReplyAdapter mReplyAdapter;
  private CommentInputHelper commentInputHelper;
  private RecordLikePresenter likeHelper;
  private RecordListPresenter recordOperator;

  @Override protected ViewContracts.Presenter createPresenter() {
    return createDetailPresenter();
  }

  /**
   * A null item is ignored. Only the id is passed, so the detail screen always fetches the record
   * itself.
   */
  public static void start(Activity activity, RecordItemEntity recordItem) {
    if (recordItem == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putLong("EXTRA_RECORD_ID", recordItem.id);
    navigateFrom(activity, RecordDetailActivity.class, bundle);
  }

  protected RecordDetailContract.RecordDetailPresenter createDetailPresenter() {
    return new RecordDetailPresenterImpl();
  }

  @Override protected TitleBar createTitleBarHelper(View view) {
    return new TitleBar(view).setTitleRes(R.string.title_mood)
        .setTitleColor(Color.WHITE)
        .hideBack()
        .setBackIconRes(R.mipmap.icon_back_white)
        .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray));

  }

  @Override protected void initData(@Nullable Bundle savedInstanceState) {
    com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
    // After recreation, the id is read from the state saved in onSaveInstanceState. On a first
    // start it comes from the bundle extra keyed by simpleName, and a missing intent or bundle
    // closes the screen.
    if (savedInstanceState != null) {
      recordId = savedInstanceState.getLong("EXTRA_RECORD_ID");
    } else {
      Intent intent = getIntent();
      if (intent == null) {
        finish();
        return;
      }
      Bundle bundle = intent.getBundleExtra(simpleName);
      if (bundle == null) {
        finish();
        return;
      }
      recordId = bundle.getLong("EXTRA_RECORD_ID");
    }
    // getLong returns 0 when the key is absent, so this check also catches a bundle that has no
    // id.
    if (recordId <= 0) {
      finish();
      return;
    }
    EventUtils.event("topic_info_show", "id", recordId);
    // The input helper must exist before the comment adapter, which takes it as a constructor
    // argument.
    commentInputHelper = new CommentInputHelper(mInput, recordId);
    recordOperator = new RecordListPresenter();
    mCommentList.setHasFixedSize(true);
    mCommentList.setNestedScrollingEnabled(false);
    mCommentList.setLayoutManager(new CustomLinearLayoutManager(this));
    commentAdapter = new CommentAdapter(null, commentInputHelper);
    // Tapping a comment aims the input at that comment for a reply. The reply listener fires when
    // the adapter asks for a page of a comment's replies.
    commentAdapter.setItemClickListener(
        (position, comment, replyAdapter) -> replyComment(position, comment,
            replyAdapter));
    commentAdapter.setReplyListener((commentId, page, pageSize, replyAdapter, position) -> {
      // 获取回复列表
      loadReplies(commentId, page, pageSize, replyAdapter, position);
    });
    commentAdapter.setActionListener(new OnChildClickListener() {
      @Override public void onChildClick(View view, int position) {
        CommentEntity commentItem = commentAdapter.getItem(position);
        if (commentItem == null) {
          return;
        }
        // The current like flag decides which request is sent. The type "comment" and the row
        // position come back in the RecordHandleEvent that updates the row.
        if (commentItem.like) {
          likeHelper.unlikeComment(commentItem.id, "comment", position);
        } else {
          likeHelper.likeComment(commentItem.id, "comment", position);
        }
      }

      @Override public void onChildLongClick(View view, int position) {

      }
    });
    commentAdapter.onAttachedToRecyclerView(mCommentList);
    mCommentList.setAdapter(commentAdapter);

    // The helper is given this activity as its ListCallbacks, which is how startRefresh and
    // finishRefresh are reached.
    refreshHelper = new RefreshHelper(mRefreshLayout, this);
    refreshHelper.setup();

    likeHelper = new RecordLikePresenter();

    TopicImageAdapter imageAdapter = new TopicImageAdapter();
    imageAdapter
        .setOnItemClickListener((position, imageInfo) -> openImagePreview(position, imageInfo));
    mImageList.setAdapter(imageAdapter);
  }

  private void replyComment(int position, CommentEntity item, ReplyAdapter replyAdapter) {
    // A reply to a comment is sent with reply id 0. The comment author's id and name are what
    // onReplySent later uses as the local reply's at-user.
    commentInputHelper.setReplyTarget(item.id, 0, item.uid, replyAdapter, position, item.username);
  }

  private void loadReplies(long commentId, int page, int pageSize, ReplyAdapter replyAdapter,
      int position) {
    ((RecordDetailContract.RecordDetailPresenter) presenter).loadReplies(commentId, page, pageSize);
    // The adapter and row position are stored so the asynchronous showReplies can append to the
    // right list and redraw the right row.
    mReplyAdapter = replyAdapter;
    mReplyPosition = position;
  }

  private void openImagePreview(int position, List imageInfo) {
    PreviewActivity.start(this, (ArrayList<Image>) imageInfo, position);
  }

  /**
   * Row of the comment whose replies were last requested; showReplies redraws this row.
   */
  private int mReplyPosition;

  @OnClick({ R.id.send, R.id.like_img, R.id.like_count, R.id.comment_img, R.id.comment_count })
  public void handleOnclick(View view) {
    switch (view.getId()) {
      case R.id.send: {
        // The helper's mode decides between a top-level comment on the record and a reply using
        // the comment and reply ids the helper holds. In either mode the keyboard is hidden
        // afterwards.
        if (commentInputHelper.getMode() == CommentInputHelper.MODE_COMMENT) {
          EventUtils.event("topic_info_com_lev1");
          ((RecordDetailContract.RecordDetailPresenter) presenter).sendComment(recordId,
              commentInputHelper.getText());
        } else if (commentInputHelper.getMode() == CommentInputHelper.MODE_REPLY) {
          EventUtils.event("topic_info_com_lev2");
          ((RecordDetailContract.RecordDetailPresenter) presenter).sendReply(
              commentInputHelper.getCommentId(), commentInputHelper.getReplyId(),
              commentInputHelper.getText());
        }
        commentInputHelper.hideKeyboard();
      }
      break;
      case R.id.like_img:
      case R.id.like_count: {
        // While the record is still loading, recordItem is null and a tap always sends a like.
        // Position 0 is passed because the record is not a list row, and the "msg" type routes the
        // resulting event to the record branch of onRecordHandleEvent.
        if (recordItem != null && recordItem.like) {
          likeHelper.unlikeComment(recordId, "msg", 0);
        } else {
          likeHelper.likeComment(recordId, "msg", 0);
        }
      }
      break;
      case R.id.comment_img:
      case R.id.comment_count:
        commentInputHelper.resetAndShow();
        break;
      default:
        break;
    }
  }

  /**
   * Builds a focusable popup with delete and show/hide actions near the title bar's right icon.
   * The popup is placed at the icon's x minus 50 pixels and 8dp below the icon's bottom edge,
   * measured from the top-left corner (START|TOP).
   */
  private void showEditPopup() {
    View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_edit, null);
    PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);

    ImageView imageView = titleBarHelper.getRightIcon();
    popupWindow.showAtLocation(imageView, Gravity.START | Gravity.TOP,
        ((int) imageView.getX()) - 50,
        (int) (imageView.getY() + imageView.getHeight() + Utils.dp2px(8)));

    view.findViewById(R.id.delete)
        .setOnClickListener(v -> onDeleteClick(popupWindow, v));

    TextView displayTxt = (TextView) view.findViewById(R.id.display);
    // The label names the action a tap will perform: isOpen 1 offers hide, and any other value
    // offers display.
    if (recordItem != null && recordItem.isOpen == 1) {
      displayTxt.setText(R.string.hide);
    } else {
      displayTxt.setText(R.string.display);

    }
    displayTxt.setOnClickListener(v -> onToggleVisibilityClick(popupWindow, v));
  }

  private void onDeleteClick(PopupWindow popupWindow, View v) {
    popupWindow.dismiss();
    // The result arrives as a DeleteRecord event, and onDeleteRecordEvent closes the screen on
    // success.
    recordOperator.deleteRecord(0, recordId);
  }

  private void onToggleVisibilityClick(PopupWindow popupWindow, View v) {
    popupWindow.dismiss();
    toggleVisibility();
  }

  private void toggleVisibility() {
    if (recordItem == null) {
      return;
    }
    EditEntity editEntity = new EditEntity();
    // Flips visibility: 1 becomes 0, and any other value becomes 1. The local recordItem is
    // changed only when setOpen is called back.
    editEntity.isOpen = recordItem.isOpen == 1 ? 0 : 1;
    ((RecordDetailContract.RecordDetailPresenter) presenter).editRecord(recordId, editEntity);
  }

  /**
   * No record id is checked here; any successful DeleteRecord event closes this screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onDeleteRecordEvent(DeleteRecord event) {
    if (event.success) {
      finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onRecordHandleEvent(RecordHandleEvent event) {
    boolean update = false;
    // A "msg" event changes the record only when its resource id matches. A like adds one, a
    // cancelLike subtracts one, and an event with neither flag only sets the like flag. Example:
    // likeNum 4, a like event makes it 5, then a cancel event makes it 4 again.
    if (TextUtils.equals(event.type, "msg")) {
      if (recordItem != null) {
        if (recordId == event.resourceId) {
          update = true;
          recordItem.like = event.like;
          if (event.like) {
            recordItem.likeNum++;
          } else if (event.cancelLike) {
            recordItem.likeNum--;
          }
        }
        if (update) {
          mLikeCount.setText(String.valueOf(recordItem.likeNum));
          mLikeImg.setImageResource(
              event.like ? R.mipmap.icon_detail_like : R.mipmap.icon_detail_un_like);
        }
      }
    } else if (TextUtils.equals(event.type, "comment")) {
      // Every comment with a matching id is updated, but only the row at the event's position is
      // redrawn. That position is the one the like request was sent with.
      List<CommentEntity> list = commentAdapter.getData();
      for (CommentEntity item : list) {
        if (item.id == event.resourceId) {
          item.like = event.like;
          if (event.like) {
            item.likeNum++;
          } else if (event.cancelLike) {
            item.likeNum--;
          }
          update = true;
        }
      }
      if (update) {
        commentAdapter.notifyItemChanged(event.position);
      }
    }
  }

  /**
   * Stores the record and marks it loaded, then tries to end the refresh before filling the views.
   * The image grid is shown whenever imageList is non-null, even if it is empty. The edit icon is
   * added only when UserManager reports the record as the current user's.
   */
  @Override public void showRecord(RecordItemEntity recordItem) {
    try {
      this.recordItem = recordItem;
      isLoaded = true;
      tryRefresh(true);
      ImageLoaderUtils.loadAsCircle(mUserAvatar, recordItem.cover, R.mipmap.default_avatar);
      mUserName.setText(UserManager.getInstance()
          .getOtherUserName(recordItem.userName, recordItem.deviceId));
      mTime.setText(TimeUtils.getFriendlyTimeSpanByNow(recordItem.createTime));
      mContent.setText(recordItem.message);
      mTitleCommentCount.setText(getString(R.string.comment_count, recordItem.commentNum));
      mLikeCount.setText(String.valueOf(recordItem.likeNum));
      mCommentCount.setText(String.valueOf(recordItem.commentNum));
      mLikeImg.setImageResource(
          recordItem.like ? R.mipmap.icon_detail_like : R.mipmap.icon_detail_un_like);

      if (recordItem.imageList != null) {
        mImageList.setVisibility(View.VISIBLE);
        mImageList.setImagesData(recordItem.imageList);
      } else {
        mImageList.setVisibility(View.GONE);
      }
      if (UserManager.getInstance().isMyself(recordItem.deviceId, recordItem.userId)) {
        titleBarHelper.setRightIcon(R.mipmap.icon_edit, this::onEditClick);
      }
    } catch (Exception e) {

    }
  }

  private void onEditClick(View view) {
    showEditPopup();
  }

  /**
   * Besides the gated tryRefresh, this ends the refresh at once as failed, so a record error stops
   * it even while comments are still loading.
   */
  @Override public void showRecordError() {
    isLoaded = true;
    tryRefresh(false);
    refreshHelper.onLoadFinished(false);
  }

  /**
   * A first page replaces the rows and sets the empty view. A later page ends the load-more state,
   * passes the page size to checkLoadMore, and then appends the rows.
   */
  @Override public void showComments(List<CommentEntity> comments, boolean isLoadMore) {
    try {
      isCommentsLoaded = true;
      if (isLoadMore) {
        refreshHelper.onLoadFinished(true);
        // On load-more, checkLoadMore decides whether more pages follow.
        refreshHelper.checkLoadMore(comments.size());
        commentAdapter.addData(comments);
      } else {
        tryRefresh(true);
        commentAdapter.setNewData(comments);
        if (comments == null || comments.isEmpty()) {
          mLayoutEmpty.setVisibility(View.VISIBLE);
        } else {
          mLayoutEmpty.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {

    }
  }

  @Override public void showCommentsError() {
    isCommentsLoaded = true;
    tryRefresh(false);
  }

  /**
   * Ends the refresh only once both the record and the first comment page have answered, and the
   * success flag comes from whichever answers last. Example: the record succeeds first and nothing
   * happens; then the comments fail, so onLoadFinished(false) is called. It is synchronized
   * because both answers call it.
   */
  private synchronized void tryRefresh(boolean success) {
    if (isLoaded && isCommentsLoaded) {
      refreshHelper.onLoadFinished(success);
    }
  }

  @Override public void showRepliesError() {

  }

  /**
   * Appends the page to the reply adapter saved by loadReplies and redraws that comment's row.
   * Nothing happens if no reply page was ever requested.
   */
  @Override public void showReplies(ReplyListEntity replyList) {
    if (mReplyAdapter != null) {
      mReplyAdapter.addData(replyList.replyEntities);
      commentAdapter.notifyItemChanged(mReplyPosition);
    }
  }

  /**
   * The new comment is built locally from the current user and the current time, then appended
   * without any id from the server. The empty view is hidden because the list now has a row.
   */
  @Override public void onCommentSent(final String content) {
    try {
      commentInputHelper.clearText();
      //假装加了一个评论
      CommentEntity mItem = new CommentEntity();
      User mUser = UserManager.getInstance().getUser();
      if (mUser != null) {
        mItem.username = mUser.username;
        mItem.uid = mUser.id;
        mItem.cover = mUser.cover;
      }
      mItem.content = content;
      mItem.createTime = TimeUtils.getNowMillsShort();
      commentAdapter.addItem(mItem);
      mLayoutEmpty.setVisibility(View.GONE);
    } catch (Exception e) {

    }
  }

  @Override public void onReplySent(String content) {
    try {
      commentInputHelper.clearText();
      // A local reply is built from the current user and from the target user held by the input
      // helper. It is inserted at the top of the reply list, and the parent comment's reply count
      // goes up by one. The reset in finally returns the input to its default state even if
      // building the reply throws.
      ReplyEntity mItem = new ReplyEntity();
      User mUser = UserManager.getInstance().getUser();
      if (mUser != null) {
        mItem.username = mUser.username;
        mItem.uid = mUser.id;
        mItem.cover = mUser.cover;
      }
      mItem.atUid = commentInputHelper.getUid();
      User atUser = new User();
      atUser.username = commentInputHelper.getUserName();
      atUser.id = commentInputHelper.getUid();
      mItem.atUser = atUser;
      mItem.content = content;
      mItem.createTime = TimeUtils.getNowMillsShort();
      ReplyAdapter replyAdapter = commentInputHelper.getAdapter();
      if (replyAdapter != null) {
        replyAdapter.addItem(0, mItem);
        CommentEntity commentEntity =
            commentAdapter.getItem(commentInputHelper.getPosition());
        if (commentEntity != null) {
          commentEntity.replyNum++;
        }
        commentAdapter.notifyItemChanged(commentInputHelper.getPosition());
      }
    } catch (Exception e) {

    } finally {
      commentInputHelper.reset();
    }
  }

  @Override public void setOpen(int isOpen) {
    if (recordItem == null) {
      return;
    }
    // Keeps the local flag in step with the server, so the popup label and the next toggle use the
    // new value.
    recordItem.isOpen = isOpen;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the id so that initData can read it back after recreation without needing the intent.
    outState.putLong("EXTRA_RECORD_ID", recordId);
  }

  /**
   * The record and comment page 1 are requested together. Comments are requested as a fresh load,
   * so showComments replaces the list rather than appending.
   */
  @Override public void startRefresh() {
    // Each refresh waits for both answers again.
    isLoaded = false;
    isCommentsLoaded = false;
    ((RecordDetailContract.RecordDetailPresenter) presenter).loadRecord(recordId);
    ((RecordDetailContract.RecordDetailPresenter) presenter).loadComments(recordId, 1,
        refreshHelper.getPageSize(), false);
  }

  /**
   * The reset variant of this callback does nothing here; refreshes go through the no-argument
   * startRefresh.
   */
  @Override public void startRefresh(boolean isReset) {

  }

  /**
   * Load-more fetches the given comment page as an append, and showComments adds it after the
   * existing rows.
   */
  @Override public void finishRefresh(int page) {
    ((RecordDetailContract.RecordDetailPresenter) presenter).loadComments(recordId, page,
        refreshHelper.getPageSize(), true);
  }

  @Override public void showRetryState(int resultState) {

  }

  @Override public void dismissEmptyTip(boolean isAppend) {

  }

  @Override protected int getLayoutId() {
    return R.layout.act_record_detail;
  }
}
