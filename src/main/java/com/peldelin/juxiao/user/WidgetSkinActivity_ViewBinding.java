/*
 * Binds the activity's six skin views and routes clicks from four layouts to handleOnclick. unbind
 * clears those fields and listeners, and only once.
 */
package com.peldelin.juxiao.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class WidgetSkinActivity_ViewBinding implements Unbinder {
  private WidgetSkinActivity target;

  private View viewLayoutNight;

  private View viewLayoutTrans;

  private View viewLayoutBai;

  private View viewIntroAdd;

  /**
   * Uses the window's decor view as the source, so every id is searched across the whole window
   * content.
   */
  @UiThread
  public WidgetSkinActivity_ViewBinding(WidgetSkinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetSkinActivity_ViewBinding(final WidgetSkinActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or the view has the wrong type, so
    // a layout without one of these views fails at binding time.
    target.mSelectNight = Utils.findRequiredViewAsType(source, R.id.select_night, "field 'mSelectNight'", TextView.class);
    target.mSelectTrans = Utils.findRequiredViewAsType(source, R.id.select_trans, "field 'mSelectTrans'", TextView.class);
    target.mSelectBai = Utils.findRequiredViewAsType(source, R.id.select_bai, "field 'mSelectBai'", TextView.class);
    // The check marks are bound as plain Views, since the activity only changes their visibility.
    target.mCheckNight = Utils.findRequiredView(source, R.id.check_night, "field 'mCheckNight'");
    target.mCheckTrans = Utils.findRequiredView(source, R.id.check_trans, "field 'mCheckTrans'");
    target.mCheckBai = Utils.findRequiredView(source, R.id.check_bai, "field 'mCheckBai'");
    View view;
    // The four clickable layouts get no fields in the activity. They are kept here only so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.layout_night, "method 'handleOnclick'");
    viewLayoutNight = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the
    // current one, so a quick double tap runs handleOnclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_trans, "method 'handleOnclick'");
    viewLayoutTrans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bai, "method 'handleOnclick'");
    viewLayoutBai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.intro_add, "method 'handleOnclick'");
    viewIntroAdd = view;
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
    WidgetSkinActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners breaks the references between the activity and its views
    // in both directions.
    target.mSelectNight = null;
    target.mSelectTrans = null;
    target.mSelectBai = null;
    target.mCheckNight = null;
    target.mCheckTrans = null;
    target.mCheckBai = null;

    viewLayoutNight.setOnClickListener(null);
    viewLayoutNight = null;
    viewLayoutTrans.setOnClickListener(null);
    viewLayoutTrans = null;
    viewLayoutBai.setOnClickListener(null);
    viewLayoutBai = null;
    viewIntroAdd.setOnClickListener(null);
    viewIntroAdd = null;
  }
}
