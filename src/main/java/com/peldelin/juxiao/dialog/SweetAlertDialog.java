/*
 * Builds its whole layout in code in onCreate: a content text, an input field shown only for one
 * alert type, and a right-aligned cancel/confirm row. Setters store their values in fields and
 * call updateViews, which applies them only after onCreate has made the views, so the dialog can
 * be configured before or after it is shown. dismissWithAnimation fades the window out before
 * dismissing.
 */
package com.peldelin.juxiao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog with a content text, an input field (alert type 2), a cancel and a confirm
 * button. Confirm hands the dialog and the typed text to the confirm listener, which closes it;
 * without a listener confirm just closes it.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Alert type that shows the input field; any other value hides it.
     */
    private static final int INPUT_TYPE = 2;

    private final int alertType;
    private String contentText;
    private boolean showCancel;
    private boolean showContent;
    private OnSweetClickListener confirmListener;
    private TextView contentView;
    private View cancelView;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 20 dp in pixels; at density 2.0 this is 40 px on three sides and 20 px at the bottom.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        contentView = new TextView(context);
        contentView.setTextSize(16);
        root.addView(contentView);

        EditText input = new EditText(context);
        input.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
        root.addView(input);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = createButton(context, android.R.string.cancel, padding);
        // Dialog.cancel also runs any cancel listener before dismissing.
        cancel.setOnClickListener(v -> cancel());
        cancelView = cancel;
        TextView confirm = createButton(context, android.R.string.ok, padding);
        // With a listener the dialog stays open until the listener closes it. The typed text is
        // read at click time and is empty when the input is hidden.
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(SweetAlertDialog.this, input.getText().toString());
            } else {
                dismissWithAnimation();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        updateViews();
    }

    private static TextView createButton(Context context, int textRes, int padding) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextSize(16);
        // Opaque ARGB colour for both button labels.
        button.setTextColor(0xFF5460FE);
        // Uses less padding on the right, so neighbouring buttons sit closer together.
        button.setPadding(padding, padding / 2, padding / 2, padding / 2);
        return button;
    }

    private void updateViews() {
        // Setters may run before onCreate; their values wait in the fields until onCreate applies
        // them.
        if (contentView == null) {
            return;
        }
        contentView.setText(contentText);
        contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        updateViews();
        return this;
    }

    public SweetAlertDialog showContentText(boolean show) {
        showContent = show;
        updateViews();
        return this;
    }

    /**
     * No updateViews call is needed, because the click handler reads this field at click time.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /**
     * Fades the dialog out, then dismisses it.
     */
    public void dismissWithAnimation() {
        Window window = getWindow();
        // With no window, or when not showing, there is nothing to animate, so it dismisses at
        // once.
        if (window == null || !isShowing()) {
            dismiss();
            return;
        }
        // Fades the decor view to alpha 0 over 200 ms, then dismisses.
        window.getDecorView().animate().alpha(0f).setDuration(200).withEndAction(this::dismiss).start();
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog, String input);
    }
}
