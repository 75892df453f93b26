/*
 * Standalone bottom-sheet confirmation that does not extend BaseBottomSheetDialog. It keeps its
 * own copy of every setting and inflates, sizes and binds the dialog_default_bottom layout in
 * onCreate. Each setter stores its value and pushes it to the view when that view exists. Values
 * set before the dialog is created are replayed by bindViews, and values set afterwards take
 * effect at once. The text and icon setters ignore empty input, so they cannot clear an earlier
 * value.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CircleView;

/**
 *  默认底边dialog
 */
public class DefaultBottomDialog extends BottomSheetDialog {

    /**
     * Kept from the constructor because inflation and the system-service lookup happen later, in
     * onCreate.
     */
    private Context context;

    /**
     * White unless setIconBgColor is called.
     */
    private int iconBgColor = Color.WHITE;

    private ImageView iconView;

    private TextView contentView;

    private TextView confirmView;

    private TextView cancelView;

    private CircleView iconBgView;

    private String iconUrl;

    private String contentText;

    private String confirmText;

    private String cancelText;

    private View.OnClickListener confirmListener;

    private View.OnClickListener cancelListener;

    public DefaultBottomDialog(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public DefaultBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContext(context);
    }

    protected DefaultBottomDialog(@NonNull Context context,
                                       boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContext(context);
    }

    private void setContext(Context context)
    {
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation waits for onCreate, so the view fields stay null until the dialog is first
        // shown, and setters called before then only record their values.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_default_bottom, null);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);

        setContentView(view);
        //做位置处理
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));

        // The bottom-sheet container exists only after setContentView. Using the full display
        // height in pixels as the peek height keeps the collapsed state from cutting the sheet
        // short.
        mBehavior.setPeekHeight(metrics.heightPixels);
        //背景设为透明
        ((View) view.getParent())
                .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        // Runs after setContentView; from here on each setter both records its value and writes it
        // to a non-null view.
        bindViews(view);
    }

    private void bindViews(View view) {
        View containerView = view.findViewById(R.id.container);
        iconView = (ImageView) view.findViewById(R.id.icon);
        contentView = (TextView) view.findViewById(R.id.content);
        confirmView = (TextView) view.findViewById(R.id.confirm);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        iconBgView = (CircleView) view.findViewById(R.id.icon_bg);

        //设置container宽度为屏幕宽
        containerView.getLayoutParams().width = Utils.getScreenWidth();

        //设置确认和取消监听
        setConfirmListener(confirmListener);
        // Replays every stored value through its public setter; a null text replays as a no-op
        // because of the empty checks, so the layout default remains.
        setCancelListener(cancelListener);
        setIcon(iconUrl);
        setContentText(contentText);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        setIconBgColor(iconBgColor);
    }

    /**
     * The listener setters accept and store null, unlike the text setters.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        if(confirmView != null)
        {
            confirmView.setOnClickListener(confirmListener);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if(cancelView != null)
        {
            cancelView.setOnClickListener(cancelListener);
        }
    }

    /**
     * Empty or null text returns early and leaves both the field and the view unchanged, e.g.
     * setConfirmText("") after setConfirmText("OK") keeps "OK".
     */
    public void setConfirmText(String confirmText)
    {
        if(TextUtils.isEmpty(confirmText))
        {
            return;
        }
        this.confirmText = confirmText;
        if(confirmView != null)
        {
            confirmView.setText(confirmText);
        }
    }

    public void setCancelText(String cancelText)
    {
        if(TextUtils.isEmpty(cancelText))
        {
            return;
        }
        this.cancelText = cancelText;
        if(cancelView != null)
        {
            cancelView.setText(cancelText);
        }
    }

    public void setContentText(String contentText) {
        if(TextUtils.isEmpty(contentText))
        {
            return;
        }
        this.contentText = contentText;
        if(contentView != null)
        {
            contentView.setText(contentText);
        }
    }

    /**
     * Has the same empty guard as the text setters; the image loads now only if the view is bound,
     * otherwise bindViews loads it later.
     */
    public void setIcon(String url) {
        if(TextUtils.isEmpty(url))
        {
            return;
        }
        this.iconUrl = url;

        if(iconView != null)
        {
            ImageLoaderUtils.load(iconView, url);
        }
    }

    /**
     * No guard here: any int, including 0 (transparent), is stored and applied.
     */
    public void setIconBgColor(int color) {
        this.iconBgColor = color;
        if(iconBgView != null)
        {
            iconBgView.setColor(color);
        }
    }
}
