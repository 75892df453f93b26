/*
 * Lists the records of one mood template, read from saved state or from the intent bundle. It then
 * loads pages of 10 through MouldRecordPresenter. The presenter's showMould switches the add
 * button between "add goal" and "add mood", and the records fill RecordAdapter. Like taps go
 * through a separate RecordLikePresenter, whose RecordHandleEvent comes back through the
 * subscriber method and updates the row's like state and count. A MessageStatusChange event puts a
 * new record at the top. The add button opens SignActivity for an existing active item, or asks
 * the presenter for habit detail and then opens AddHabitWriteActivity.
 */
package com.peldelin.juxiao.topic.record.list;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.BaseListActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.listener.OnChildClickListener;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.MouldEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.MessageStatusChange;
import com.peldelin.juxiao.model.event.RecordHandleEvent;
import com.peldelin.juxiao.topic.record.RecordAdapter;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.topic.record.RecordLikePresenter;
import com.peldelin.juxiao.topic.record.my.MyRecordActivity;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.utils.Utils;
import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MouldRecordActivity extends BaseListActivity implements MouldRecordContract
    .MouldRecordView {

  @BindView(R.id.add_mood)
  TextView mAddMood;

  /**
   * Required for the whole screen: its tid drives every load and its title is used for the title
   * bar and event logs. Without it the activity finishes.
   */
  private MoodEntity mood;
  private RecordAdapter recordAdapter;
  /**
   * Set only by showMould, so until the first page arrives it is false and the add button takes
   * the habit-detail path.
   */
  private boolean hasActive;
  /**
   * Updated only when an active item exists; in the no-active case it keeps its previous value,
   * which matters only while hasActive is true.
   */
  private boolean canModify;
  private RecordLikePresenter likePresenter;
  /**
   * Copied from every mould response, including values of zero or less; it is used only when
   * hasActive is true.
   */
  private long activeId;

  @Override
  protected ViewContracts.Presenter createPresenter() {
    return createMouldPresenter();
  }

  @Override
  protected BaseRecyclerAdapter createAdapter() {
    // Created empty; rows arrive later through the presenter's list dispatch.
    recordAdapter = new RecordAdapter(null);
    recordAdapter.setOnItemChildClickListener(this::onRecordClick);
    // The action listener handles the like button and long-press on a row; row taps go to
    // onRecordClick.
    recordAdapter.setActionListener(new OnChildClickListener() {
      @Override
      public void onChildClick(View v, int position) {
        RecordItemEntity entity = recordAdapter.getItem(position);
        if (null == entity) {
          return;
        }

        EventUtils.event("topic_list_like");
        // The row's current like flag picks unlike or like. The type is always "msg", and the
        // position is passed so that the returned event can refresh this row.
        if (entity.like) {
          likePresenter.unlikeComment(entity.id,
              "msg", position);
        } else {
          likePresenter.likeComment(entity.id,
              "msg", position);
        }
      }

      @Override
      public void onChildLongClick(View v, int position) {
        RecordItemEntity entity = recordAdapter.getItem(position);
        if (null == entity) {
          return;
        }
        // A long-press opens the same detail screen as a normal tap, but it logs no event.
        RecordDetailActivity.start(MouldRecordActivity.this, entity);
      }

    });
    return recordAdapter;
  }

  private void onRecordClick(BaseRecyclerAdapter adapter, View view, int position) {
    RecordItemEntity entity = recordAdapter.getItem(position);
    if (null == entity) {
      return;
    }

    // The mood title is logged as the type, so this relies on initExtras having set mood.
    EventUtils.event("topic_list_click", "type", mood.title);
    RecordDetailActivity.start(this, entity);
  }

  /**
   * Overridable factory used by createPresenter.
   */
  protected MouldRecordContract.MouldRecordPresenter createMouldPresenter() {
    return new MouldRecordPresenterImpl();
  }

  @Override
  protected TitleBar createTitleBarHelper(View view) {
    return new TitleBar(view)
        .setBackgroundColor(Color.WHITE)
        .hideBack();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Cleared before super.onCreate runs. The first page is requested instead by startRefresh at
    // the end of initExtras, once mood is known.
    loadOnStart = false;
    super.onCreate(savedInstanceState);
    StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.color_status), 0);
  }

  @Override
  protected void initExtras(@Nullable Bundle savedInstanceState) {
    super.initExtras(savedInstanceState);
    Intent intent;
    // Saved state takes priority. On a fresh start the intent carries a bundle keyed by this
    // class's simple name, and inside it the entity is keyed by EXTRA_MOOD_ENTITY.
    if (null != savedInstanceState) {
      mood = (MoodEntity) savedInstanceState.getSerializable("EXTRA_MOOD_ENTITY");
    } else {
      intent = getIntent();
      if (null == intent) {
        finish();
        return;
      }

      Bundle bundle = intent.getBundleExtra(MouldRecordActivity.class.getSimpleName());
      if (null == bundle) {
        finish();
        return;
      }
      mood = (MoodEntity) bundle.getSerializable("EXTRA_MOOD_ENTITY");
    }

    // finish() does not stop this method, so the return is what keeps the setup below from running
    // with a null mood.
    if (null == mood) {
      finish();
      return;
    }

    // These setup steps share one try. An exception ends the rest without notice; for example, a
    // failure before startRefresh means no first load.
    try {
      EventUtils.event("topic_list_show", "type", mood.title);
      likePresenter = new RecordLikePresenter();
      // Pull-to-refresh is off and nested scrolling is disabled on the list; paging still goes
      // through finishRefresh.
      listHelper.setRefreshEnabled(false);
      listHelper.getRecyclerView().setNestedScrollingEnabled(false);
      titleBarHelper.setTitle(mood.title);
      startRefresh();
    } catch (Exception ignored) {
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.act_mould_record;
  }

  @OnClick({R.id.add_mood, R.id.my_record})
  public void handleOnclick(View view) {
    switch (view.getId()) {
      case R.id.add_mood:
        // There are three outcomes. Active but not modifiable shows a toast. Active and modifiable
        // opens SignActivity in input mode. With no active item, the presenter is asked for habit
        // detail using the template's tid.
        if (hasActive) {
          if (!canModify) {
            ToastUtils.showShortNow(R.string.toast_mood_written);
            return;
          }

          // This detail entity is built locally and carries only the active id and a content title
          // copied from the mood.
          HabitDetailEntity detailEntity = new HabitDetailEntity();
          HabitsContent content = new HabitsContent();
          content.title = mood.title;

          detailEntity.id = activeId;
          detailEntity.content = content;

          Bundle bundle = new Bundle();
          bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", detailEntity);
          bundle.putBoolean("EXTRA_STATUS_INPUT", true);
          navigateToWithBundle(SignActivity.class, bundle);
        } else {
          ((MouldRecordContract.MouldRecordPresenter) presenter).loadHabitDetail(mood.tid);
        }
        break;
      case R.id.my_record:
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_MOOD_ENTITY", mood);
        navigateToWithBundle(MyRecordActivity.class, bundle);
        break;
    }
  }

  @Override
  public void startRefresh() {
    super.startRefresh();
    ((MouldRecordContract.MouldRecordPresenter) presenter).loadMoulds(mood.tid, 1,
        10);
  }

  @Override
  public void finishRefresh(int currentPage) {
    super.finishRefresh(currentPage);

    ((MouldRecordContract.MouldRecordPresenter) presenter).loadMoulds(mood.tid, currentPage,
        10);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored under the same key that initExtras reads back from savedInstanceState.
    outState.putSerializable("EXTRA_MOOD_ENTITY", mood);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRecordHandleEvent(RecordHandleEvent event) {
    // Every row whose id matches is updated, but only event.position is redrawn. An unlike sets
    // like to false and decreases the count, for example 5 to 4; a like sets it to true and raises
    // it, for example 4 to 5. If no row matches, nothing is redrawn.
    boolean need = false;
    for (RecordItemEntity entity : recordAdapter.getData()) {
      if (entity.id == event.resourceId) {
        need = true;
        entity.like = event.like;
        if (event.like) {
          entity.likeNum++;
        } else if (event.cancelLike) {
          entity.likeNum--;
        }
      }
    }

    if (need) {
      recordAdapter.notifyItemChanged(event.position);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageStatusChange(MessageStatusChange event) {
    // The new top row is built from the event and the current user. Name and user id stay at their
    // defaults when no user is stored, createTime is now, and images are parsed from the event's
    // urls.
    RecordItemEntity item = new RecordItemEntity();
    User user = UserManager.getInstance().getUser();
    if (null != user) {
      item.userName = user.username;
      item.userId = user.id;
    }
    item.id = event.id;
    item.message = event.message;
    item.createTime = TimeUtils.getNowMillsShort();
    item.imageList = com.peldelin.juxiao.topic.record.ImageListParser.getInstance().parse(event.urls);

    // Inserted directly into the adapter's list, so the whole list is redrawn with
    // notifyDataSetChanged instead of one item.
    recordAdapter.getData().add(0, item);
    recordAdapter.notifyDataSetChanged();
  }

  @Override
  public void showMould(MouldEntity mould) {
    activeId = mould.activeId;

    // An active id of zero or less means no active item: the button shows the green add-goal text
    // and icon. The mood branch below shows pink add-mood text and takes canModify from the
    // response.
    if (mould.activeId <= 0) {
      hasActive = false;
      mAddMood.setText(R.string.add_goal);
      mAddMood.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green));

      Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.add_goal);
      if (null != drawable) {
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // its minimum size first; a null drawable simply clears the left icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      }
      mAddMood.setCompoundDrawables(drawable, null, null, null);
      mAddMood.setCompoundDrawablePadding(Utils.dp2px(10));
    } else {
      canModify = mould.canMod;
      hasActive = true;
      mAddMood.setText(R.string.add_mood);
      mAddMood.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_pink));

      Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.add_mood);
      if (null != drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      }
      mAddMood.setCompoundDrawables(drawable, null, null, null);
      mAddMood.setCompoundDrawablePadding(Utils.dp2px(10));
    }
  }

  @Override
  public void showHabitDetail(HabitDetailEntity detailEntity) {
    // A null detail is ignored, so nothing opens.
    if (detailEntity == null) {
      return;
    }

    Bundle bundle = new Bundle();
    bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", detailEntity);
    navigateToWithBundle(AddHabitWriteActivity.class, bundle);
  }
}
