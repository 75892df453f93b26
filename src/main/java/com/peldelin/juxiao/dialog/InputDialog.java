/*
 * Shows a centered text-entry dialog with an optional icon, a message and a confirm button, and
 * raises or lowers the soft keyboard around it. Icon and message values are kept in fields, so the
 * setters work before the views exist: onCreate applies the cached values, and later setter calls
 * also update the live views. show clears the field and raises the keyboard, while dismiss and
 * down-touches outside the window lower it. The confirm listener is read only in onCreate, so it
 * must be set before the first show.
 */
package com.peldelin.juxiao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.Utils;

/**
 * 通用输入dialog
 */
public class InputDialog extends Dialog {

    private EditText input;
    private ImageView icon;
    private TextView message;
    private Context context;
    private String iconUrl;
    private String messageText;
    private int messageResId;
    private View.OnClickListener confirmListener;

    public InputDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(context, R.layout.dialog_input, null);
        input = contentView.findViewById(R.id.input);
        icon = contentView.findViewById(R.id.icon);
        message = contentView.findViewById(R.id.message);
        View confirm = contentView.findViewById(R.id.confirm);
        confirm.setOnClickListener(confirmListener);

        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoaderUtils.load(icon, iconUrl);
        }
        if (!TextUtils.isEmpty(messageText)) {
            message.setText(messageText);
        }
        // Checked after the text, so when both a string and a resource id are set, the resource
        // wins.
        if (messageResId != 0) {
            message.setText(messageResId);
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Ninety percent of the screen width, e.g. a 1080 px screen gives a 972 px dialog.
        lp.width = (int) (Utils.getScreenWidth() * 0.9);
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowing()) {
            // Only a down event outside the window hides the keyboard. The event still goes on to
            // the base class, which may cancel the dialog, since touch-outside cancelling is
            // enabled in onCreate.
            if (isTouchOutside(getContext(), event)) {
                Utils.hideSoftInput(input);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard from the input before the window is removed.
        Utils.hideSoftInput(input);
        super.dismiss();
    }

    /**
     * 判断点击区域是否在Dialog外
     */
    public boolean isTouchOutside(Context context, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
                && isTouchOutsideWindow(context, event)
                && getWindow().peekDecorView() != null;
    }

    /**
     * Coordinates are relative to the dialog window, so a point counts as outside only when it
     * lies beyond the decor view by more than the window touch slop. For example, with slop 16 and
     * width 900, x = 910 is still inside and x = 917 is outside.
     */
    private boolean isTouchOutsideWindow(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Requires onCreate to have run, since input is null until then; leading and trailing spaces
     * are trimmed.
     */
    public String getInput() {
        return input.getText().toString().trim();
    }

    public void setIcon(String iconUrl) {
        if (icon != null) {
            ImageLoaderUtils.load(icon, iconUrl);
        }
        this.iconUrl = iconUrl;
    }

    public void setMessage(String text) {
        if (message != null) {
            message.setText(text);
        }
        messageText = text;
    }

    public void setMessageRes(@StringRes int resId) {
        if (message != null) {
            message.setText(resId);
        }
        messageResId = resId;
    }

    @Override
    public void show() {
        // super.show creates the dialog on its first call, so input exists by the time it is
        // cleared and focused here; every show starts with an empty field.
        super.show();
        input.setText("");
        Utils.showSoftInput(input);
    }
}
