/*
 * Binds switch_notification to SettingExternalActivity.mNotificationSwitch and throws if the view
 * is absent or not a Switch. unbind clears the field and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.peldelin.juxiao.user;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class SettingExternalActivity_ViewBinding implements Unbinder {
  private SettingExternalActivity target;

  @UiThread
  public SettingExternalActivity_ViewBinding(SettingExternalActivity target) {
    // Uses the decor view, so the content layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingExternalActivity_ViewBinding(SettingExternalActivity target, View source) {
    this.target = target;

    target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'mNotificationSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingExternalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationSwitch = null;
  }
}
