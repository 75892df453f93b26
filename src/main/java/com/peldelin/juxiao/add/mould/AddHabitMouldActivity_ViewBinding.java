/*
 * Connects AddHabitMouldActivity to its views. The constructor finds the tab layout, the pager and
 * the add-custom button in the given root, stores them in the activity's fields, and routes
 * debounced clicks on the button to handleOnclick. unbind reverses all of this and works once; a
 * second call throws IllegalStateException.
 */
package com.peldelin.juxiao.add.mould;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.R;

public class AddHabitMouldActivity_ViewBinding implements Unbinder {
  private AddHabitMouldActivity activity;

  private View addCustomButton;

  @UiThread
  public AddHabitMouldActivity_ViewBinding(AddHabitMouldActivity activity) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AddHabitMouldActivity_ViewBinding(final AddHabitMouldActivity activity, View view) {
    this.activity = activity;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the target in that error.
    activity.mTableLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'mTableLayout'", TabLayout.class);
    activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    View addCustomView = Utils.findRequiredView(view, R.id.add_custom, "method 'handleOnclick'");
    this.addCustomButton = addCustomView;
    // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps opens the editor
    // once.
    addCustomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.handleOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddHabitMouldActivity activity = this.activity;
    // A null activity means unbind has already run.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    activity.mTableLayout = null;
    activity.mViewPager = null;

    // Clearing the listener drops the anonymous listener's hold on the activity.
    this.addCustomButton.setOnClickListener(null);
    this.addCustomButton = null;
  }
}
