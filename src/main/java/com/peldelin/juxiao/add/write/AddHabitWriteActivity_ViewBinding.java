/*
 * Binds AddHabitWriteActivity's views with ButterKnife helpers. The constructor finds each
 * required view by id, casts it into the activity's fields and attaches debounced click listeners
 * that all call handleOnclick. Views that have listeners are also kept in fields so that unbind
 * can detach them. unbind works once: it clears the activity's fields and the listeners, and a
 * second call throws IllegalStateException.
 */
package com.peldelin.juxiao.add.write;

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
import com.peldelin.juxiao.view.GradientCircle;

public class AddHabitWriteActivity_ViewBinding implements Unbinder {
  private AddHabitWriteActivity target;

  private View startDateView;

  private View endDateView;

  private View actionTimeView;

  private View remindSoundView;

  private View titleRemindSoundView;

  @UiThread
  public AddHabitWriteActivity_ViewBinding(AddHabitWriteActivity target) {
    // Looks views up from the window's decor view, so the layout must already be inflated. Every
    // lookup is required and throws when an id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddHabitWriteActivity_ViewBinding(final AddHabitWriteActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description strings appear only in the error message raised when a view is
    // missing or has the wrong type.
    target.mWeekList = Utils.findRequiredViewAsType(source, R.id.week_list, "field 'mWeekList'", RecyclerView.class);
    target.mReminderList = Utils.findRequiredViewAsType(source, R.id.reminder_list, "field 'mReminderList'", RecyclerView.class);
    // findRequiredView followed by castView is used where one view needs both a field and a
    // listener; the raw view is kept in startDateView for unbind.
    view = Utils.findRequiredView(source, R.id.start_date, "field 'mTVStartDate' and method 'handleOnclick'");
    target.mTVStartDate = Utils.castView(view, R.id.start_date, "field 'mTVStartDate'", TextView.class);
    startDateView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap does not run handleOnclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date, "field 'mTVEndDate' and method 'handleOnclick'");
    target.mTVEndDate = Utils.castView(view, R.id.end_date, "field 'mTVEndDate'", TextView.class);
    endDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_time, "field 'mActionTime' and method 'handleOnclick'");
    target.mActionTime = Utils.castView(view, R.id.action_time, "field 'mActionTime'", TextView.class);
    actionTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.input_title, "field 'mTitle'", EditText.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDesc'", EditText.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mIconBg = Utils.findRequiredViewAsType(source, R.id.icon_bg, "field 'mIconBg'", GradientCircle.class);
    target.mWeeklyTip = Utils.findRequiredViewAsType(source, R.id.weekly_tip, "field 'mWeeklyTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind_sound, "field 'mRemindSound' and method 'handleOnclick'");
    target.mRemindSound = Utils.castView(view, R.id.remind_sound, "field 'mRemindSound'", TextView.class);
    remindSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    // This view has no field in the activity, only a click handler, so it is tracked only here.
    view = Utils.findRequiredView(source, R.id.title_remind_sound, "method 'handleOnclick'");
    titleRemindSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target marks the binding as used; the null check above is what makes a second
    // unbind fail.
    AddHabitWriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeekList = null;
    target.mReminderList = null;
    target.mTVStartDate = null;
    target.mTVEndDate = null;
    target.mActionTime = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mIcon = null;
    target.mIconBg = null;
    target.mWeeklyTip = null;
    target.mRemindSound = null;

    // Removes the listeners from the kept views, because each listener references the activity
    // through target.
    startDateView.setOnClickListener(null);
    startDateView = null;
    endDateView.setOnClickListener(null);
    endDateView = null;
    actionTimeView.setOnClickListener(null);
    actionTimeView = null;
    remindSoundView.setOnClickListener(null);
    remindSoundView = null;
    titleRemindSoundView.setOnClickListener(null);
    titleRemindSoundView = null;
  }
}
