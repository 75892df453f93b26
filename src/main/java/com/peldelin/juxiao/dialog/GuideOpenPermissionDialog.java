/*
 * Permission prompt as a bottom sheet with cancel and confirm buttons. Both are routed through
 * private handlers that dismiss the dialog before calling the builder's matching listener. Only
 * the cancel path records an analytics event, and that event name is the same one the sign guide
 * dialog logs on creation.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.EventUtils;

/**
 *  引导开启权限
 */
public class GuideOpenPermissionDialog extends BaseBottomSheetDialog {
    private View cancelView;

    private View confirmView;

    private Builder builder;

    public GuideOpenPermissionDialog(Builder builder)
    {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        cancelView = holder.findView(R.id.cancel);
        confirmView = holder.findView(R.id.confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers read the builder's listeners at click time, so setter calls made after
        // build but before a click still take effect.
        cancelView.setOnClickListener(view -> onCancelClick(view));
        confirmView.setOnClickListener(view -> onConfirmClick(view));
    }

    /**
     * Dismisses and logs the cancel before the callback. A null listener just closes the dialog.
     */
    private void onCancelClick(View view)
    {
        this.dismiss();
        EventUtils.event("guide_startup_cancel");

        if(builder.cancelListener != null)
        {
            builder.cancelListener.onClick(view);
        }
    }
    /**
     * Dismisses before forwarding; a missing confirm listener only closes the dialog and logs
     * nothing.
     */
    private void onConfirmClick(View view)
    {
        this.dismiss();

        if(builder.confirmListener != null)
        {
            builder.confirmListener.onClick(view);
        }
    }

    
    //=============================================Builder============================
    public static class Builder
    {
        private Context context;

        private View.OnClickListener confirmListener;

        private View.OnClickListener cancelListener;


        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setConfirmListener(View.OnClickListener listener)
        {
            confirmListener = listener;
            return this;
        }
        public Builder setCancelListener(View.OnClickListener listener)
        {
            cancelListener = listener;
            return this;
        }

        public GuideOpenPermissionDialog build()
        {
            return new GuideOpenPermissionDialog(this);
        }
    }

    @Override
    public int getLayoutId() {
        // The cancel and confirm ids must exist in this layout, or bindViews leaves null fields
        // and onCreate throws NullPointerException.
        return R.layout.dialog_title_bottom;
    }
}
