/*
 * Binds the launch splash activity's four views by id into its fields when constructed, and unbind
 * sets those fields back to null. The one-argument constructor searches the window's decor view,
 * while the two-argument form takes any root that contains these ids. unbind clears its own target
 * reference before the fields. A repeated call therefore finds null and throws
 * IllegalStateException.
 */
package com.peldelin.juxiao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The decor view is used as the root because the activity's content lives under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", ViewGroup.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
    target.skipAd = Utils.findRequiredView(source, R.id.skip_ad, "field 'skipAd'");
    target.mAppLogo = Utils.findRequiredView(source, R.id.app_logo, "field 'mAppLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // The guard turns a second unbind into an explicit error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.skipView = null;
    target.skipAd = null;
    target.mAppLogo = null;
  }
}
