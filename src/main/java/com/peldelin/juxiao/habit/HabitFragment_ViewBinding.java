/*
 * Binds the four views of HabitFragment from the inflated layout and clears them again. The
 * constructor fills each field through findRequiredViewAsType, which fails if an id is missing or
 * has the wrong type. unbind nulls the fields and may run only once.
 */
package com.peldelin.juxiao.habit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.R;

public class HabitFragment_ViewBinding implements Unbinder {
  private HabitFragment target;

  @UiThread
  public HabitFragment_ViewBinding(HabitFragment target, View source) {
    this.target = target;

    // Each description string names the field in the failure message when the view is missing or
    // has the wrong type.
    target.mTableLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTableLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTableLayout = null;
    target.mViewPager = null;
    target.mTitle = null;
    target.more = null;
  }
}
