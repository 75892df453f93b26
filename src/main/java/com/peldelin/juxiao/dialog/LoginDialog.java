/*
 * Bottom-sheet login dialog with close, Facebook and Google actions, configured through a Builder
 * that only collects click listeners. bindViews stores the three views, and onCreate attaches the
 * builder's listeners to them after the base creation step. The views must therefore be bound by
 * the time super.onCreate returns.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.peldelin.juxiao.R;

public class LoginDialog extends BaseBottomSheetDialog {

    private View closeView;
    private View facebookView;
    private View googleView;
    private Builder builder;

    public LoginDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        closeView = holder.findView(R.id.close);
        facebookView = holder.findView(R.id.login_facebook);
        googleView = holder.findView(R.id.login_google);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener never set on the builder is null here, which leaves that view without a click
        // handler.
        closeView.setOnClickListener(builder.closeListener);
        facebookView.setOnClickListener(builder.facebookListener);
        googleView.setOnClickListener(builder.googleListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login;
    }

    /**
     * Each setter returns the same builder for chaining. build hands over the builder itself, so
     * setter calls made before the dialog's onCreate are still picked up.
     */
    public static class Builder {
        private Context context;
        private View.OnClickListener closeListener;
        private View.OnClickListener facebookListener;
        private View.OnClickListener googleListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setFacebookListener(View.OnClickListener facebookListener) {
            this.facebookListener = facebookListener;
            return this;
        }

        public Builder setGoogleListener(View.OnClickListener googleListener) {
            this.googleListener = googleListener;
            return this;
        }

        public LoginDialog build() {
            return new LoginDialog(this);
        }
    }
}
