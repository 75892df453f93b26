/*
 * Connects SignActivity to its layout. The constructor finds each needed view by id under the
 * given root, writes it into the matching activity field, and attaches a debounced click listener
 * to 14 clickable views. Every listener calls the same target.handleOnclick(v), so the activity
 * must tell the buttons apart by the view passed in. The clickable views are also kept in this
 * object's own fields, because unbind needs them to detach the listeners after the activity fields
 * are cleared. A missing id or a view of the wrong type throws while binding.
 */
package com.peldelin.juxiao.home.handle;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.view.TickView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SignActivity_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind, and a second unbind checks it and throws.
     */
    private SignActivity target;

    /**
     * Each field holds a view that got a click listener, so unbind can clear it later. For close,
     * share and record these fields are the only references here, since the activity has no field
     * for them.
     */
    private View lookMoreView;
    private View btnDoView;
    private View statusSignView;
    private View inputView;
    private View saveView;
    private View cancelSaveView;
    private View confirmView;
    private View cancelView;
    private View btnAcceptView;
    private View introduceView;
    private View shareView;
    private View publicContentView;
    private View closeView;
    private View recordView;

    @UiThread
    public SignActivity_ViewBinding(SignActivity target) {
        // The one-argument form binds against the decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignActivity_ViewBinding(final SignActivity target, View source) {
        this.target = target;

        // view is reused for each clickable lookup. Each one is cast into its field where needed
        // and remembered before its listener is attached.
        View view;
        // Typed lookups throw IllegalStateException if the id is absent, and they fail if the view
        // is not of the given class. The quoted field name is used only in those messages.
        target.mTitleContent = Utils.findRequiredViewAsType(source, R.id.title_content, "field 'mTitleContent'", TextView.class);
        target.mContentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'mContentTitle'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", RecyclerView.class);
        target.mContentNative = Utils.findRequiredViewAsType(source, R.id.content_native_cotainer, "field 'mContentNative'", FrameLayout.class);
        // A view that is both a field and a click target is found untyped first and then cast with
        // castView, so one lookup serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.look_more, "field 'mLookMore' and method 'handleOnclick'");
        target.mLookMore = Utils.castView(view, R.id.look_more, "field 'mLookMore'", TextView.class);
        lookMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        // A plain View field such as mBgCircle needs no cast, so findRequiredView is enough.
        target.mBgCircle = Utils.findRequiredView(source, R.id.bg_circle, "field 'mBgCircle'");
        view = Utils.findRequiredView(source, R.id.btn_do, "field 'mBtnDo' and method 'handleOnclick'");
        target.mBtnDo = Utils.castView(view, R.id.btn_do, "field 'mBtnDo'", TextView.class);
        btnDoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        // The custom TickView, and later the ProgressWheel, are typed lookups too, so the layout
        // must use those classes at these ids.
        target.mTickView = Utils.findRequiredViewAsType(source, R.id.tick_view_accent, "field 'mTickView'", TickView.class);
        view = Utils.findRequiredView(source, R.id.status_sign, "field 'mStatusSign' and method 'handleOnclick'");
        // mStatusSign is stored as a plain View, so it is assigned without a castView step.
        target.mStatusSign = view;
        statusSignView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        target.mSignIcon = Utils.findRequiredView(source, R.id.sign_icon, "field 'mSignIcon'");
        // The input EditText also sends its clicks to handleOnclick, alongside the buttons.
        view = Utils.findRequiredView(source, R.id.input, "field 'mInput' and method 'handleOnclick'");
        target.mInput = Utils.castView(view, R.id.input, "field 'mInput'", EditText.class);
        inputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.save, "field 'mBtnSave' and method 'handleOnclick'");
        target.mBtnSave = view;
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_save, "field 'mBtnCancelSave' and method 'handleOnclick'");
        target.mBtnCancelSave = view;
        cancelSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        target.mUnderLine = Utils.findRequiredView(source, R.id.under_line, "field 'mUnderLine'");
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressWheel.class);
        view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'handleOnclick'");
        target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'handleOnclick'");
        target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", ConstraintLayout.class);
        target.mLayoutShare = Utils.findRequiredView(source, R.id.layout_share, "field 'mLayoutShare'");
        target.mLayoutInvalid = Utils.findRequiredView(source, R.id.layout_invalid, "field 'mLayoutInvalid'");
        target.mReSignContent = Utils.findRequiredViewAsType(source, R.id.re_sign_content, "field 'mReSignContent'", TextView.class);
        target.mReSignContent2 = Utils.findRequiredViewAsType(source, R.id.re_sign_content_2, "field 'mReSignContent2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'handleOnclick'");
        target.mBtnAccept = Utils.castView(view, R.id.btn_accept, "field 'mBtnAccept'", TextView.class);
        btnAcceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        target.mCenterLine = Utils.findRequiredView(source, R.id.center_line, "field 'mCenterLine'");
        target.mLineShare = Utils.findRequiredView(source, R.id.line_share, "field 'mLineShare'");
        // The checkbox itself gets no click listener here. Clicks are wired on the public_content
        // view below instead.
        target.mCheckBoxPublicDynamic = Utils.findRequiredViewAsType(source, R.id.public_dynamic, "field 'mCheckBoxPublicDynamic'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.public_content, "field 'mPublicContent' and method 'handleOnclick'");
        target.mPublicContent = view;
        publicContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.introduce, "field 'mIntroduce' and method 'handleOnclick'");
        target.mIntroduce = Utils.castView(view, R.id.introduce, "field 'mIntroduce'", ImageView.class);
        introduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        target.mChooseImgList = Utils.findRequiredViewAsType(source, R.id.choose_img_list, "field 'mChooseImgList'", RecyclerView.class);
        target.mIntroduceContent = Utils.findRequiredView(source, R.id.introduce_content, "field 'mIntroduceContent'");
        target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", FrameLayout.class);
        target.mAddonNativeContainer = Utils.findRequiredViewAsType(source, R.id.addon_native_cotainer, "field 'mAddonNativeContainer'", FrameLayout.class);
        // close, share and record are bound for clicks only. They are looked up untyped, and no
        // activity field is set for them.
        view = Utils.findRequiredView(source, R.id.close, "method 'handleOnclick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'handleOnclick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleOnclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.record, "method 'handleOnclick'");
        recordView = view;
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
        SignActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity fields are cleared first, so after unbind the activity no longer holds any
        // view from this layout.
        target.mTitleContent = null;
        target.mContentTitle = null;
        target.mDesc = null;
        target.mContentContainer = null;
        target.mContentNative = null;
        target.mLookMore = null;
        target.mBgCircle = null;
        target.mBtnDo = null;
        target.mTickView = null;
        target.mStatusSign = null;
        target.mSignIcon = null;
        target.mInput = null;
        target.mBtnSave = null;
        target.mBtnCancelSave = null;
        target.mUnderLine = null;
        target.mProgress = null;
        target.mConfirm = null;
        target.mCancel = null;
        target.mContainerLayout = null;
        target.mLayoutShare = null;
        target.mLayoutInvalid = null;
        target.mReSignContent = null;
        target.mReSignContent2 = null;
        target.mBtnAccept = null;
        target.mCenterLine = null;
        target.mLineShare = null;
        target.mCheckBoxPublicDynamic = null;
        target.mPublicContent = null;
        target.mIntroduce = null;
        target.mChooseImgList = null;
        target.mIntroduceContent = null;
        target.mAdContainer = null;
        target.mAddonNativeContainer = null;

        // Each stored click view has its listener removed and is then dropped. The anonymous
        // listeners capture target, so this stops any view from keeping the activity reachable
        // through them.
        lookMoreView.setOnClickListener(null);
        lookMoreView = null;
        btnDoView.setOnClickListener(null);
        btnDoView = null;
        statusSignView.setOnClickListener(null);
        statusSignView = null;
        inputView.setOnClickListener(null);
        inputView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        cancelSaveView.setOnClickListener(null);
        cancelSaveView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        btnAcceptView.setOnClickListener(null);
        btnAcceptView = null;
        publicContentView.setOnClickListener(null);
        publicContentView = null;
        introduceView.setOnClickListener(null);
        introduceView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        recordView.setOnClickListener(null);
        recordView = null;
    }
}
