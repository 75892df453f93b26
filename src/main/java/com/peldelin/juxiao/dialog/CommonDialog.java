/*
 * Two-button bottom-sheet confirmation with a tinted circular icon background, a remote icon image
 * and a message, built from a Builder. The base constructor binds the five views before the
 * builder reference is stored. onCreate is therefore where the builder's values reach the views:
 * the color, the image load, the content text, the optional button labels and both click
 * listeners. The listeners are attached directly, so the dialog stays open after a click unless
 * the listener dismisses it.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.view.CircleView;

/**
 *  默认底边dialog
 */

public class CommonDialog extends BaseBottomSheetDialog {

    private Builder builder;

    private CircleView iconBgView;

    private ImageView iconView;

    private TextView contentView;

    private TextView confirmView;

    private TextView cancelView;

    public CommonDialog(Builder builder)
    {
        // builder is stored only after super returns, so the inherited bindViews relies only on
        // the holder.
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        iconBgView = (CircleView) holder.findView(R.id.icon_bg);
        iconView = (ImageView) holder.findView(R.id.icon);
        contentView = (TextView) holder.findView(R.id.content);
        confirmView = (TextView) holder.findView(R.id.confirm);
        cancelView = (TextView) holder.findView(R.id.cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // iconBgColor is 0 when never set, which as an ARGB value is fully transparent.
        iconBgView.setColor(builder.iconBgColor);
        ImageLoaderUtils.load(iconView, builder.iconUrl);
        contentView.setText(builder.contentText);

        // Each button keeps the layout's label when its builder string is null or empty.
        if(!TextUtils.isEmpty(builder.confirmText))
        {
            confirmView.setText(builder.confirmText);
        }

        confirmView.setOnClickListener(builder.confirmListener);

        if(!TextUtils.isEmpty(builder.cancelText))
        {
            cancelView.setText(builder.cancelText);
        }
        cancelView.setOnClickListener(builder.cancelListener);
    }

    /**
     * 返回布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_default_bottom;
    }

    //========================================Builder=====================================

    public static class Builder
    {
        private Context context;
        private @ColorInt
        int iconBgColor;
        private String iconUrl;
        private String contentText;

        private String confirmText;
        private String cancelText;

        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setIconBgColor(@ColorInt int colorId)
        {
            this.iconBgColor = colorId;
            return this;
        }
        public Builder setIconUrl(String url)
        {
            this.iconUrl=  url;
            return this;
        }

        public Builder setContentText(String contentText)
        {
            this.contentText = contentText;
            return this;
        }

        public Builder setConfirmText(String confirmText)
        {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText)
        {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener)
        {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener)
        {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Every build returns a new dialog holding this same builder, so later setter calls change
         * what an unshown dialog displays when its onCreate runs.
         */
        public CommonDialog build()
        {
            return new CommonDialog(this);
        }

    }
}
