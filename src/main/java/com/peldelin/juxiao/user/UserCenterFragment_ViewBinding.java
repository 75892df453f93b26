/*
 * Binds the fragment's view fields and click handling to a given view tree. The constructor looks
 * up each required view, stores five of them in the fragment, and routes clicks from seven views
 * to handleOnclick. unbind undoes all of this, and only once.
 */
package com.peldelin.juxiao.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private UserCenterFragment target;

  /**
   * The clickable views are kept here, including those with no field in the fragment, so unbind
   * can detach their listeners.
   */
  private View viewAvatarBg;

  private View viewLogin;

  private View viewLanguage;

  private View viewReminder;

  private View viewFeedback;

  private View viewEdit;

  private View viewWidget;

  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    // The lookup fails with an exception if the layout has no view with this id or the view is not
    // of the requested type. A layout change that drops one therefore surfaces here rather than as
    // a later null.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    View view;
    // login and edit are stored as fragment fields and also get click listeners, because the
    // fragment both toggles their visibility and handles their taps.
    view = Utils.findRequiredView(source, R.id.login, "field 'mBtnLogin' and method 'handleOnclick'");
    target.mBtnLogin = view;
    viewLogin = view;
    // The debouncing listener ignores further clicks until the main thread has moved past the
    // current one, so a quick double tap opens a screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'mEdit' and method 'handleOnclick'");
    target.mEdit = view;
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    target.mLanguageContent = Utils.findRequiredViewAsType(source, R.id.language_content, "field 'mLanguageContent'", TextView.class);
    // reminder, feedback, avatar_bg, language and widget only need click routing, so they get no
    // field in the fragment.
    view = Utils.findRequiredView(source, R.id.reminder, "method 'handleOnclick'");
    viewReminder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'handleOnclick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_bg, "method 'handleOnclick'");
    viewAvatarBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.language, "method 'handleOnclick'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget, "method 'handleOnclick'");
    viewWidget = view;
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
    UserCenterFragment target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields and the listeners below removes the references between the
    // view tree and the fragment in both directions.
    target.mAvatar = null;
    target.mUserName = null;
    target.mBtnLogin = null;
    target.mEdit = null;
    target.mLanguageContent = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewReminder.setOnClickListener(null);
    viewReminder = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewAvatarBg.setOnClickListener(null);
    viewAvatarBg = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewWidget.setOnClickListener(null);
    viewWidget = null;
  }
}
