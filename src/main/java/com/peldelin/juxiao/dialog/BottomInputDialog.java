/*
 * Bottom-sheet prompt with a title, a text field and a confirm button, configured through its
 * Builder. The base constructor binds the three views. onCreate then copies the builder's strings
 * into them and attaches the confirm listener. show raises the soft keyboard on the field, and
 * dismiss empties it. Callers should read the value with getInputText before dismissing, typically
 * inside the confirm listener, since the field is cleared on dismiss.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.Utils;

/**
 *  有标题，有input输入框，有确认按钮
 */
public class BottomInputDialog extends BaseBottomSheetDialog {

    private Builder builder;

    private TextView titleView;

    private TextView confirmView;

    private EditText inputView;


    private BottomInputDialog(Builder builder)
    {
        // Uses the BottomSheetEdit style instead of the default theme; builder is assigned only
        // after super returns, so bindViews cannot use it.
        super(builder.context, R.style.BottomSheetEdit);
        this.builder = builder;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        titleView = (TextView) holder.findView(R.id.title);
        confirmView = (TextView) holder.findView(R.id.confirm);
        inputView = (EditText) holder.findView(R.id.input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set unconditionally, so a null title shows as empty; the other strings fall
        // back to the layout's own text when null or empty.
        titleView.setText(builder.title);

        if(!TextUtils.isEmpty(builder.confirmText))
        {
            confirmView.setText(builder.confirmText);
        }

        if(!TextUtils.isEmpty(builder.hint))
        {
            inputView.setHint(builder.hint);
        }

        if(!TextUtils.isEmpty(builder.text))
        {
            inputView.setText(builder.text);
            // Puts the cursor after the preset text, e.g. "abc" places it at index 3.
            inputView.setSelection(builder.text.length());
        }
        confirmView.setOnClickListener(builder.confirmListener);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after closing, so a reused instance starts empty and getInputText then returns
        // an empty string.
        if(inputView != null)
        {
            inputView.setText("");
        }
    }

    public String getInputText()
    {
        if(inputView != null)
        {
           return inputView.getText().toString();
        }

        // Returned only when bindViews found no view with the input id.
        return null;
    }

    @Override
    public void show() {
        super.show();
        // Requested after super.show, once the dialog window is on screen.
        Utils.showSoftInput(inputView);
    }

    //==================================Builder=============================================

    public static class Builder
    {
        private Context context;

        private View.OnClickListener confirmListener;
        private String title;
        private String confirmText;
        private String hint;
        private String text;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setConfirmText(String confirmText)
        {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setHint(String hint)
        {
            this.hint = hint;
            return this;
        }

        public Builder setText(String text)
        {
            this.text = text;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener)
        {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that holds this same builder, so setter calls made before
         * that dialog's onCreate still change what it shows.
         */
        public BottomInputDialog build()
        {
            return new BottomInputDialog(this);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_input;
    }


}
