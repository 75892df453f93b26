/*
 * Saves a habit through the model, then spreads the result to the rest of the app. addHabit and
 * updateHabit each subscribe to a model call. On success or error they hide the loading indicator
 * and log an analytics event, and on error they also show a toast. On success both go through
 * onHabitSaved, which may write a calendar event, posts EventBus refresh events and then
 * navigates. Its create flag decides whether MainActivity is opened with a new-habit summary or
 * the current screen simply finishes.
 */
package com.peldelin.juxiao.add.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.AddHabitEntity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.model.IdEntity;
import com.peldelin.juxiao.model.event.AddHabit;
import com.peldelin.juxiao.model.event.HabitAdd;
import com.peldelin.juxiao.model.event.HabitUpdate;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.model.event.RefreshHome;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class AddHabitPresenterImpl extends BasePresenter
    implements AddHabitContract.AddHabitPresenter {

  /**
   * The base class obtains its model here; a subclass can override newModel to supply another
   * AddHabitModel.
   */
  @Override protected ViewContracts.Marker createModel() {
    return newModel();
  }

  protected AddHabitContract.AddHabitModel newModel() {
    return new AddHabitModelImpl();
  }

  @Override public void addHabit(Activity activity, AddHabitEntity entity) {
    ((AddHabitContract.AddHabitModel) getModel(true)).addHabit(entity)
        .subscribe(new ResponseObserver<IdEntity>() {
          @Override public void response(IdEntity data) {
            onSuccess(data);
          }

          // Reached only from response, so an IdEntity is present; the analytics key differs for
          // entities with isMould set and for the rest.
          public void onSuccess(IdEntity data) {
            hideLoading();
            onHabitSaved(activity, entity, data.id, true);
            if (entity.isMould) {
              EventUtils.event("habits_add_rec_save", "suc");
            } else {
              EventUtils.event("habits_add_cus_save", "suc");
            }
          }

          @Override public void error(BaseException e) {
            hideLoading();
            ToastUtils.showShortNow(e.getMessage());
            if (entity.isMould) {
              EventUtils.event("habits_add_rec_save", "error", e.getMessage());
            } else {
              EventUtils.event("habits_add_cus_save", "error", e.getMessage());
            }
          }
        });
  }

  /**
   * The calendar write is on unless the IS_WRITE_CALENDAR preference was stored as false. Entity
   * times are in seconds and are multiplied by 1000L for Date and getDayDiff, so 86400 becomes
   * 86400000 ms, and the long literal keeps the product in long arithmetic.
   */
  private void onHabitSaved(Activity activity, AddHabitEntity entity, long id, boolean create) {
    if (SharedPreferencesUtil.getInstance(App.appContext).get("IS_WRITE_CALENDAR", true)) {
      CalendarTimeManager.getInstance().addCalendarEvent(
          entity.title,
          entity.desc,
          new Date(entity.beginTime * 1000L),
          new Date(entity.endTime * 1000L),
          entity.weekStatusList,
          entity.remindTime,
          id);
    }
    L.d("TAG_DEBUG_TEST", "=================add habit success============");
    // Both refresh events are posted for create and update alike, before any navigation.
    EventBus.getDefault().post(new RefreshHabit());
    EventBus.getDefault().post(new RefreshHome());
    if (create) {
      // Builds a minimal detail object for HabitAdd listeners: only the title, action times, id
      // and targetDay are filled, and doneDay starts at 0.
      HabitDetailEntity habit = new HabitDetailEntity();
      habit.content = new HabitsContent();
      habit.content.title = entity.title;
      habit.actionBeginTime = entity.actionBeginTime;
      habit.actionEndTime = entity.actionEndTime;
      habit.doneDay = 0;
      habit.id = id;
      habit.targetDay = TimeUtils.getDayDiff(entity.beginTime * 1000L, entity.endTime * 1000L);
      EventBus.getDefault().post(new HabitAdd(id, habit));
      EventBus.getDefault().post(new AddHabit());
      // After creation, MainActivity is started with KEY_IS_ADD set to true; this activity is not
      // finished here, unlike in the update branch.
      Intent intent = new Intent(activity, MainActivity.class);
      Bundle bundle = new Bundle();
      bundle.putBoolean("KEY_IS_ADD", true);
      intent.putExtras(bundle);
      activity.startActivity(intent);
    } else {
      EventBus.getDefault().post(new HabitUpdate());
      activity.finish();
    }
  }

  /**
   * Unlike addHabit, this shows a success toast and reuses the existing entity.id, because the
   * update response carries no id.
   */
  @Override public void updateHabit(final Activity activity, final AddHabitEntity entity) {
    ((AddHabitContract.AddHabitModel) getModel(true)).updateHabit(entity)
        .subscribe(new ResponseObserver<Object>() {
          @Override public void response(Object data) {
            hideLoading();
            ToastUtils.showShortNow(R.string.success);
            onHabitSaved(activity, entity, entity.id, false);
            EventUtils.event("habits_edit_save", "suc");
          }

          @Override public void error(BaseException e) {
            hideLoading();
            EventUtils.event("habits_edit_save", "error", e.getMessage());
            ToastUtils.showShortNow(e.getMessage());
          }
        });
  }
}
