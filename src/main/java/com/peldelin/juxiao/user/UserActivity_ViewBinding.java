/*
 * Connects UserActivity to its layout. The name, gender and age text views and the avatar image
 * are found by id and stored in the activity's fields. The avatar, the three row layouts and the
 * logout button each get a debouncing click listener that passes the clicked view to
 * handleOnclick. Each clickable view is also kept in a field here so that unbind can detach its
 * listener. unbind clears every field and may run only once.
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

public class UserActivity_ViewBinding implements Unbinder {
    private UserActivity target;

    private View avatarView;
    private View nameLayoutView;
    private View genderLayoutView;
    private View ageLayoutView;
    private View logoutButtonView;

    @UiThread
    public UserActivity_ViewBinding(UserActivity target) {
        // With no explicit root given, views come from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserActivity_ViewBinding(final UserActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from the layout or belongs to a view of
        // another type.
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'",
                TextView.class);
        target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'",
                TextView.class);
        target.mAge = Utils.findRequiredViewAsType(source, R.id.age, "field 'mAge'",
                TextView.class);
        // The avatar is looked up once and used twice: it is cast into mAvatar and given a click
        // listener.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'handleOnclick'");
        target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", ImageView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so that handleOnclick can switch on its id.
                target.handleOnclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_name, "method 'handleOnclick'");
        nameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_gender, "method 'handleOnclick'");
        genderLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_age, "method 'handleOnclick'");
        ageLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'handleOnclick'");
        logoutButtonView = view;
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
        UserActivity target = this.target;
        // A second call throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
        target.mGender = null;
        target.mAge = null;
        target.mAvatar = null;

        // Detaching each listener keeps these views from calling the activity after unbinding.
        avatarView.setOnClickListener(null);
        avatarView = null;
        nameLayoutView.setOnClickListener(null);
        nameLayoutView = null;
        genderLayoutView.setOnClickListener(null);
        genderLayoutView = null;
        ageLayoutView.setOnClickListener(null);
        ageLayoutView = null;
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
    }
}
