/*
 * Two-button bottom sheet whose buttons take the builder's listeners directly, with no dismiss or
 * logging of its own.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.peldelin.juxiao.R;

/**
 *  引导去评价
 */
public class GuideCommentDialog extends BaseBottomSheetDialog {
    private View nextTimeView;

    private View goNowView;

    private Builder builder;

    public GuideCommentDialog(Builder builder)
    {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        nextTimeView = holder.findView(R.id.next_time);
        goNowView = holder.findView(R.id.go_now);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached as given, so the dialog stays open after a click unless the listener dismisses
        // it, and a null listener leaves that button without a handler.
        nextTimeView.setOnClickListener(builder.nextTimeListener);
        goNowView.setOnClickListener(builder.goNowListener);
    }

    //=============================================Builder============================
    public static class Builder
    {
        private Context context;

        private View.OnClickListener nextTimeListener;

        private View.OnClickListener goNowListener;


        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setGoNowListener(View.OnClickListener listener)
        {
            goNowListener = listener;
            return this;
        }
        public Builder setNextTimeListener(View.OnClickListener listener)
        {
            nextTimeListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder's listeners.
         */
        public GuideCommentDialog build()
        {
            return new GuideCommentDialog(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide_comment;
    }
}
