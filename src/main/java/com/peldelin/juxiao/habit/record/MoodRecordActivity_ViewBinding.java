/*
 * Binds MoodRecordActivity's header views by id and routes clicks on the back icon to
 * handleOnclick through a debouncing listener; unbind clears those fields and the listener again.
 */
package com.peldelin.juxiao.habit.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class MoodRecordActivity_ViewBinding implements Unbinder {
  private MoodRecordActivity target;

  private View viewBackIcon;

  @UiThread
  public MoodRecordActivity_ViewBinding(MoodRecordActivity target) {
    // The one-argument form binds against the window's decor view, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoodRecordActivity_ViewBinding(final MoodRecordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of the wrong type, naming the field in the
    // message.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'mTitle'", TextView.class);
    target.mTitleBg = Utils.findRequiredView(source, R.id.title_bg, "field 'mTitleBg'");
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'handleOnclick'");
    viewBackIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoodRecordActivity target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTitle = null;
    target.mTitleBg = null;

    viewBackIcon.setOnClickListener(null);
    viewBackIcon = null;
  }
}
