/*
 * Binds HabitRecordActivity's views and click handler to a view tree, ButterKnife style. The
 * constructor looks up each required view by id in the source, by default the window's decor view,
 * assigns the activity's fields, and attaches debouncing click listeners that all route to
 * handleOnclick. It therefore has to run after the layout is set, since ButterKnife's required
 * lookups throw when an id is missing. unbind reverses every step and may be called once.
 */
package com.peldelin.juxiao.habit.record;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.view.calendar.CalendarView;

public class HabitRecordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private HabitRecordActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View viewBackIcon;

  private View viewEdit;

  private View viewDelete;

  private View viewMoodRecord;

  private View viewAllowLeft;

  private View viewAllowRight;

  @UiThread
  public HabitRecordActivity_ViewBinding(HabitRecordActivity target) {
    // Uses the window's decor view as the tree to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HabitRecordActivity_ViewBinding(final HabitRecordActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or of another type; the description string names the field in
    // that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'mTitle'", TextView.class);
    target.mProgressValue = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'mProgressValue'", TextView.class);
    target.mMissValue = Utils.findRequiredViewAsType(source, R.id.miss_value, "field 'mMissValue'", TextView.class);
    target.mCompleteValue = Utils.findRequiredViewAsType(source, R.id.complete_value, "field 'mCompleteValue'", TextView.class);
    target.mTitleBg = Utils.findRequiredView(source, R.id.title_bg, "field 'mTitleBg'");
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mBgArc = Utils.findRequiredView(source, R.id.bg_arc, "field 'mBgArc'");
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'handleOnclick'");
    viewBackIcon = view;
    // ButterKnife's debouncing listener drops a click that arrives too soon after another, so a
    // double tap cannot open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleOnclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "method 'handleOnclick'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleOnclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'handleOnclick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleOnclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mood_record, "method 'handleOnclick'");
    viewMoodRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleOnclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.allow_left, "method 'handleOnclick'");
    viewAllowLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleOnclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.allow_right, "method 'handleOnclick'");
    viewAllowRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleOnclick(clickedView);
      }
    });
  }

  /**
   * A second call throws; subclasses that override it must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    HabitRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so they no longer point at the old tree.
    target.mTitle = null;
    target.mProgressValue = null;
    target.mMissValue = null;
    target.mCompleteValue = null;
    target.mTitleBg = null;
    target.mCalendarView = null;
    target.mTitleLayout = null;
    target.mNestedScrollView = null;
    target.mBgArc = null;
    target.mDateTextView = null;

    // Listeners are removed before the references are dropped, so a late click cannot reach a
    // cleared target.
    viewBackIcon.setOnClickListener(null);
    viewBackIcon = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMoodRecord.setOnClickListener(null);
    viewMoodRecord = null;
    viewAllowLeft.setOnClickListener(null);
    viewAllowLeft = null;
    viewAllowRight.setOnClickListener(null);
    viewAllowRight = null;
  }
}
