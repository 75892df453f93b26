/*
 * Binds the splash ad activity's four views by id from a root view into its fields when
 * constructed, and clears those fields again on unbind. The one-argument constructor uses the
 * window's decor view as the root. Each lookup is a required lookup, and the two-argument form
 * accepts any root holding these ids. unbind drops its own reference to the activity first, so a
 * second unbind throws IllegalStateException instead of clearing twice.
 */
package com.peldelin.juxiao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashADActivity_ViewBinding implements Unbinder {
  private SplashADActivity target;

  @UiThread
  public SplashADActivity_ViewBinding(SplashADActivity target) {
    // The decor view is the whole window hierarchy, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashADActivity_ViewBinding(SplashADActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", ViewGroup.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
    target.skipAd = Utils.findRequiredView(source, R.id.skip_ad, "field 'skipAd'");
    target.mAppLogo = Utils.findRequiredView(source, R.id.app_logo, "field 'mAppLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashADActivity target = this.target;
    // A null target means unbind already ran; the exception reports the repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.skipView = null;
    target.skipAd = null;
    target.mAppLogo = null;
  }
}
