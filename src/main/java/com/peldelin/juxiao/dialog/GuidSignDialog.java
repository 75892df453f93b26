/*
 * Single-button bottom sheet built from a Builder. Creating it records an analytics event, and the
 * confirm button dismisses it and then runs the optional confirm listener.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.EventUtils;

/**
 *  升级盖章
 */
public class GuidSignDialog extends BaseBottomSheetDialog {
    private View confirmView;

    private Builder builder;

    public GuidSignDialog(Builder builder)
    {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        confirmView = holder.findView(R.id.confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged from onCreate, which runs once per instance on its first show, not on every show.
        EventUtils.event("guide_startup_cancel");
        confirmView.setOnClickListener(view -> onConfirmClick(view));
    }

    /**
     * Dismisses first, then calls the listener if one is set; a null listener only closes the
     * dialog.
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

        /**
         * Each call creates a new dialog that shares this builder, so its listener is read at
         * click time.
         */
        public GuidSignDialog build()
        {
            return new GuidSignDialog(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide_sign;
    }
}
