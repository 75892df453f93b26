/*
 * Binds MainActivity's view fields and click handlers against a view tree. The constructor looks
 * up each required view by id and assigns typed fields on the target. It routes clicks on the
 * avatar and three menu items to target.handleOnClick through debouncing listeners, and keeps
 * those clicked views so unbind can detach them later. unbind nulls the target's fields and
 * listeners, and it may run only once.
 */
package com.peldelin.juxiao.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private MainActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View avatarView;

  private View item1View;

  private View item2View;

  private View item3View;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the source, so lookups search the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is absent or the view has the wrong type; the
    // quoted text names the field or method in that error.
    target.mViewPagerContainer = Utils.findRequiredViewAsType(source, R.id.viewPager_container, "field 'mViewPagerContainer'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredView(source, R.id.layout_tab, "field 'mTabLayout'");
    target.drawer = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'drawer'", DrawerLayout.class);
    // The avatar is both a field and a click target, so it is found once, cast to ImageView and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'handleOnClick'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", ImageView.class);
    avatarView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to handleOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnClick(p0);
      }
    });
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    // The item views have no field on the target; they are bound only for their click handling.
    view = Utils.findRequiredView(source, R.id.item1, "method 'handleOnClick'");
    item1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item2, "method 'handleOnClick'");
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item3, "method 'handleOnClick'");
    item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerContainer = null;
    target.mTabLayout = null;
    target.drawer = null;
    target.mAvatar = null;
    target.mUserName = null;

    // Detaching the listeners stops these views from calling back into the released activity.
    avatarView.setOnClickListener(null);
    avatarView = null;
    item1View.setOnClickListener(null);
    item1View = null;
    item2View.setOnClickListener(null);
    item2View = null;
    item3View.setOnClickListener(null);
    item3View = null;
  }
}
