/*
 * Privacy prompt that renders a policy message with two tappable phrases, each opening a policy
 * page in WebActivity, plus cancel and confirm buttons that report through Listener. The phrases
 * are found by searching the message for their title strings, so each title resource must appear
 * verbatim inside the message resource. Button clicks do nothing until setListener supplies a
 * listener.
 */
package com.peldelin.juxiao.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.WebActivity;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.text.ColorClickableSpan;
import com.peldelin.juxiao.view.text.LinkTouchMovementMethod;

public class PolicyDialog extends AlertDialog {
    private Context context;

    public PolicyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        TextView mCancleView = findViewById(R.id.txt_cancel);
        TextView mPolicyMsgView = findViewById(R.id.text_policy);

        //添加超链接
        String policyMsg = getContext().getString(R.string.dialog_privacy_statement_message_policy);
        int linkColor = getContext().getResources().getColor(R.color.color_5460FE);
        int pressedColor = getContext().getResources().getColor(R.color.color_666666);
        SpannableStringBuilder spb =
                new SpannableStringBuilder(policyMsg);
        String agreeTitle = getContext().getString(R.string.dialog_privacy_statement_message_agree_title);
        // The span runs from the first occurrence of the title to its end, e.g. a title found at
        // index 10 with length 6 covers characters 10 to 15.
        int agreeTitleStart = policyMsg.indexOf(agreeTitle);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        spb.setSpan(new ColorClickableSpan(linkColor, pressedColor) {
            @Override
            public void onLinkClick(View widget) {
                WebActivity.start(PolicyDialog.this.getContext(),"https://www.app-site.example/policy/service.html");
            }
        }, agreeTitleStart,
                agreeTitleStart + agreeTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String policyTitle = getContext().getString(R.string.dialog_privacy_statement_message_policy_title);
        int policyTitleStart = policyMsg.indexOf(policyTitle);

        spb.setSpan(new ColorClickableSpan(linkColor, pressedColor) {
            @Override
            public void onLinkClick(View widget) {
                WebActivity.start(PolicyDialog.this.getContext(),"https://www.app-site.example/policy/privacy.html");
            }
        }, policyTitleStart,
                policyTitleStart + policyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        mPolicyMsgView.setText(spb);
        // A movement method is what routes touches on the text to its clickable spans; without one
        // the phrases would not respond.
        mPolicyMsgView.setMovementMethod(new LinkTouchMovementMethod());


        if (mCancleView != null)
            mCancleView.setOnClickListener(view -> onCancelClick(view));
        // The same variable is reused for the confirm button, and each button is wired only if the
        // layout contains it.
        mCancleView = findViewById(R.id.txt_conform);
        if (mCancleView != null)
            mCancleView.setOnClickListener(view -> onConfirmClick(view));


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Fixed 300 dp width, centered on screen, with the dialog's own background drawable
        // replacing the default window background.
        params.width = Utils.dp2px(300.0F);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_total_background);
        getWindow().setAttributes(params);
    }

    private void onCancelClick(View view) {
        if (null != listener)
            listener.onCancel();
    }

    private void onConfirmClick(View view) {
        if (null != listener)
            listener.onConfirm();
    }


    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Callback for the two buttons; neither button dismisses the dialog itself, so the receiver
     * decides what happens next.
     */
    public interface Listener {

        void onConfirm();

        void onCancel();

    }

}
