/*
 * Binds HomeFragment's four view fields from the inflated layout, and clears them again on unbind.
 * ButterKnife's findRequiredViewAsType throws if a view is missing or has the wrong type, so
 * construction fails fast.
 */
package com.peldelin.juxiao.home;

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

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment fragment;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mTableLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTableLayout'", TabLayout.class);
    fragment.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    fragment.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    fragment.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.fragment;
    // A second unbind throws, because the fragment reference was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulls each bound view so the fragment holds no views after unbinding.
    target.mTableLayout = null;
    target.mViewPager = null;
    target.mTitle = null;
    target.more = null;

  }
}
