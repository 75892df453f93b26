/*
 * Connects SettingActivity's annotated fields and its click handler to views in the layout. The
 * constructor looks up each required view and assigns the two TextView fields. It gives six views
 * a debouncing listener that forwards to handleOnclick. The clickable views are kept so unbind can
 * detach their listeners and clear the fields. unbind works once; a second call finds target null
 * and throws.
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

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View userIdView;

  private View remindView;

  private View externalView;

  private View privacyView;

  private View policyView;

  private View languageView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The user_id view is both the mUserId field and a click target, so one lookup serves both and
    // its description names each.
    view = Utils.findRequiredView(source, R.id.user_id, "field 'mUserId' and method 'handleOnclick'");
    target.mUserId = Utils.castView(view, R.id.user_id, "field 'mUserId'", TextView.class);
    userIdView = view;
    // DebouncingOnClickListener ignores rapid repeat taps before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    // language_content has no click binding, so no reference to it is kept for unbind.
    target.mLanguageContent = Utils.findRequiredViewAsType(source, R.id.language_content, "field 'mLanguageContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remind, "method 'handleOnclick'");
    remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.external, "method 'handleOnclick'");
    externalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'handleOnclick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy, "method 'handleOnclick'");
    policyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.language, "method 'handleOnclick'");
    languageView = view;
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
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check instead of touching
    // views already cleared.
    this.target = null;

    target.mUserId = null;
    target.mLanguageContent = null;

    // Removing each listener stops the views from holding the anonymous classes that capture the
    // activity.
    userIdView.setOnClickListener(null);
    userIdView = null;
    remindView.setOnClickListener(null);
    remindView = null;
    externalView.setOnClickListener(null);
    externalView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    policyView.setOnClickListener(null);
    policyView = null;
    languageView.setOnClickListener(null);
    languageView = null;
  }
}
