/*
 * Centered confirmation dialog with a title, an optional message, an icon, a checkbox and two
 * buttons. Each setter stores its value and updates the view only if the view has been created.
 * onCreate inflates dialog_default, wires the views, replays the stored values and sizes the
 * window to 90% of the screen width. Both buttons dismiss the dialog before calling their optional
 * listener, so callers do not close it themselves. isChecked must only be called after onCreate,
 * because the checkbox reference is set there.
 */
package com.peldelin.juxiao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CircleView;

/**
 *  中间dialog
 */

public class DefaultDialog extends Dialog {

    private Context context;

    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private String iconUrl;
    /**
     * The icon shows by default, while the checkbox starts hidden because checkVisible starts
     * false.
     */
    private boolean iconVisible = true;
    /**
     * 0 (transparent) unless setIconBgColor is called.
     */
    private int iconBgColor;
    private boolean checkVisible;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private CompoundButton.OnCheckedChangeListener checkListener;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;
    private ImageView iconView;
    private CircleView iconBgView;
    private CheckBox checkBox;


    public DefaultDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_default, null);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        iconView = (ImageView) view.findViewById(R.id.icon);
        confirmView = (TextView) view.findViewById(R.id.confirm);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        iconBgView = (CircleView) view.findViewById(R.id.icon_bg);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);

        // Routed through handlers that dismiss first and read confirmListener and cancelListener
        // at click time, so those listeners can be replaced at any point before a click.
        confirmView.setOnClickListener( v -> onConfirmClick(v));
        cancelView.setOnClickListener(v -> onCancelClick(v));
        // Attaches whatever checkListener was stored before creation; setCheckListener handles
        // later changes directly on the checkbox.
        checkBox.setOnCheckedChangeListener(checkListener);

        // An empty label keeps the layout's button text.
        if(!TextUtils.isEmpty(confirmText))
        {
            confirmView.setText(confirmText);
        }

        if(!TextUtils.isEmpty(cancelText))
        {
            cancelView.setText(cancelText);
        }
        setContentView(view);

        //设置dialog宽度为屏幕宽度的90%
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // E.g. a 1080-pixel-wide screen gives a 972-pixel dialog; the cast drops any fraction.
        params.width = (int) (Utils.getScreenWidth() * 0.90d);
        getWindow().setAttributes(params);

        //设置默认
        ImageLoaderUtils.load(iconView, iconUrl);
        titleView.setText(title);
        // An empty or null message hides the message view entirely instead of leaving blank space.
        if(TextUtils.isEmpty(message))
        {
            messageView.setVisibility(View.GONE);
        }
        else
        {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        iconBgView.setColor(iconBgColor);
        iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        checkBox.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses, then notifies; a null listener only closes the dialog.
     */
    private void onConfirmClick(View view)
    {
        this.dismiss();
        if(confirmListener != null)
        {
            confirmListener.onClick(view);
        }
    }

    private void onCancelClick(View view)
    {
        this.dismiss();
        if(cancelListener != null)
        {
            cancelListener.onClick(view);
        }
    }

    /**
     * Writes to the view only when it exists but always stores the value, so calls made before the
     * first show are applied in onCreate.
     */
    public void setTitleText(String text)
    {
        if(titleView != null)
        {
            titleView.setText(text);
        }
        title = text;
    }

    /**
     * Only the text is updated here, so after onCreate a message view hidden for an empty message
     * stays hidden even when text is set later.
     */
    public void setMessageText(String text)
    {
        if(messageView != null)
        {
            messageView.setText(text);
        }
        message = text;
    }

    public void setConfirmText(String text)
    {
        if(confirmView != null)
        {
            confirmView.setText(text);
        }
        confirmText = text;
    }

    public void setCancelText(String text)
    {
        if(confirmView != null)
        {
            cancelView.setText(text);
        }
        cancelText = text;
    }

    public void setIcon(String url)
    {
        if(iconView != null)
        {
            ImageLoaderUtils.load(iconView, url);
        }
        iconUrl = url;
    }

    public void setIconVisible(boolean visible)
    {
        if(iconView != null)
        {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        iconVisible = visible;
    }

    public void setIconBgColor(int color)
    {
        if(iconBgView != null)
        {
            iconBgView.setColor(color);
        }
        iconBgColor = color;
    }

    public void setCheckVisible(boolean visible)
    {
        if(checkBox != null)
        {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        checkVisible = visible;
    }

    /**
     * Reads the checkbox directly, so onCreate must have run first.
     */
    public boolean isChecked()
    {
        return checkBox.isChecked();
    }

    /**
     * Only stored; the click handlers read it at click time, so no view needs updating.
     */
    public void setConfirmListener(View.OnClickListener listener)
    {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener)
    {
        cancelListener = listener;
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener)
    {
        if(checkBox != null)
        {
            checkBox.setOnCheckedChangeListener(listener);
        }
        checkListener = listener;
    }
}
