/*
 * Binds MouldRecordActivity's views from a root view. It assigns the add_mood TextView to mAddMood
 * and sends clicks on add_mood and my_record to handleOnclick through debouncing listeners. unbind
 * undoes all of this and may run only once.
 */
package com.peldelin.juxiao.topic.record.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class MouldRecordActivity_ViewBinding implements Unbinder {
  private MouldRecordActivity target;

  private View addMoodView;

  private View myRecordView;

  @UiThread
  public MouldRecordActivity_ViewBinding(MouldRecordActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MouldRecordActivity_ViewBinding(final MouldRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is not under source; the same view
    // is kept both as the field and as the click target.
    view = Utils.findRequiredView(source, R.id.add_mood, "field 'mAddMood' and method 'handleOnclick'");
    target.mAddMood = Utils.castView(view, R.id.add_mood, "field 'mAddMood'", TextView.class);
    addMoodView = view;
    // A DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap calls handleOnclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_record, "method 'handleOnclick'");
    myRecordView = view;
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
    MouldRecordActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddMood = null;

    // Removing the listeners drops their references to the activity, and the view fields are
    // cleared as well.
    addMoodView.setOnClickListener(null);
    addMoodView = null;
    myRecordView.setOnClickListener(null);
    myRecordView = null;
  }
}
