/*
 * Two-choice bottom sheet. The decline button dismisses the dialog, logs an event and calls its
 * listener; the accept button dismisses the dialog and calls its own listener. onCreate wires both
 * buttons and colors one character of the guide_add_widget text red before placing it in the
 * content view.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.EventUtils;

/**
 *  快速打卡
 */
public class GuideAddWidgetDialog extends BaseBottomSheetDialog {
    private View nextTimeView;

    private View goNowView;

    private Builder builder;

    public GuideAddWidgetDialog(Builder builder)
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
        nextTimeView.setOnClickListener(view -> onNextTimeClick(view));
        goNowView.setOnClickListener(view -> onGoNowClick(view));

        SpannableString ss = new SpannableString(getContext().getString(R.string.guide_add_widget));
        // The span covers only the character at index 3 (start inclusive, end exclusive). The
        // string must therefore have at least four characters, or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.content)).setText(ss);
    }

    /**
     * The event is logged after dismiss and before the listener, and only on this decline path.
     */
    private void onNextTimeClick(View view)
    {
        this.dismiss();
        EventUtils.event("guide_widget_cancel");
        if(builder.nextTimeListener != null)
        {
            builder.nextTimeListener.onClick(view);
        }
    }

    /**
     * Dismisses, then forwards to the listener; no event is logged on this path.
     */
    private void onGoNowClick(View view)
    {
        this.dismiss();
        if(builder.goNowListener != null)
        {
            builder.goNowListener.onClick(view);
        }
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
         * Each call creates a new dialog sharing this builder; its listeners are read at click
         * time.
         */
        public GuideAddWidgetDialog build()
        {
            return new GuideAddWidgetDialog(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guide_add_widget;
    }
}
