/*
 * A full-page hint panel, inflated from one layout, that shows a spinning loading image, an error
 * or empty-data message with tips, or hides itself, depending on the mode given to applyHintMode.
 * LOADING and HINDDEN are applied at once. The three error modes are posted on a Handler after a
 * 100 ms delay and applied only if hintMode still holds the same mode, so a later call within that
 * window wins. Clicks on the whole view reach the setErrorListener listener only in the error
 * modes. Construction starts the loading animation at once.
 */
package com.peldelin.juxiao.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.juxiao.R;

/**
 * 等待提示轮子
 */

public class ErrorView extends LinearLayout implements View.OnClickListener {
    /**
     * Milliseconds that each error mode waits before it is drawn.
     */
    private final int defaultDelay = 100;
    int loadingImageResId = R.drawable.icon_loading;
    int errorImageResId = R.drawable.error;
    private TextView errorMessageView = null;
    private TextView errorTipsView = null;
    private ImageView errorImageView = null;
    private View.OnClickListener errorListener;
    /**
     * Texts saved by applyHintMode for the delayed apply methods to read; an empty value means use
     * the default string resource.
     */
    private String errorMessage = "";
    private String errorTips = "";
    private TextView explanationView = null;
    /**
     * Starts as LOADING to match the animation begun in initView. The delayed runnables and
     * onClick both read it.
     */
    private HINT_MODE hintMode = HINT_MODE.LOADING;
    /**
     * Set by setExplanation and read only when the data-error mode is applied, because
     * applyHintMode hides the explanation in every mode.
     */
    private boolean explanationVisible = false;

    Context context;

    public static enum HINT_MODE {
        LOADING,
        NETWORK_ERROR,
        HINDDEN,
        DATA_ERROR,
        NO_DATA
    }

    public ErrorView(Context context) {
        super(context, null);
        this.context = context;
        initView();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setExplanation(String explanation){
        // Null or empty text hides the explanation, and the text is stored either way.
        explanationVisible = !TextUtils.isEmpty(explanation);
        explanationView.setVisibility(explanationVisible ? View.VISIBLE : View.GONE);
        explanationView.setText(explanation);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.err_page, this, true);
        errorMessageView = (TextView) findViewById(R.id.errorM_res_slebe_essage);
        errorTipsView = (TextView) findViewById(R.id.erro_res_slebe_rTips);
        errorImageView = (ImageView) findViewById(R.id.iv_hi_res_slebe_nt_icon);
        explanationView = (TextView) findViewById(R.id.detailed_expl_res_slebe_anation);
        this.setBackgroundResource(R.color.col_bed_time_or_efeff0);
        setOnClickListener(this);
        // So the spinner runs from creation, before any hint mode is set.
        startLoadingAnimation(loadingImageResId);
    }

    public void setErrorListener(OnClickListener listener) {
        errorListener = listener;
    }

    public void setExplanationListener(OnClickListener listener){
        explanationView.setOnClickListener(listener);
    }

    public void setErrorBgColor(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Takes effect only on the next LOADING mode; a spinner already running keeps its image.
     */
    public void setLoadingImage(int resId) {
        loadingImageResId = resId;
    }

    public void setErrorMessag(int resId) {
        errorMessageView.setText(resId);
    }

    public void setErrorMessag(String text) {
        errorMessageView.setText(text);
    }

    public void setErrorMsgColor(int color) {
        errorMessageView.setTextColor(color);
    }

    public void setErrorTipsMsg(int resId) {
        errorTipsView.setText(resId);
    }

    public void setErrorTipsMsg(String text) {
        errorTipsView.setText(text);
    }

    public TextView getErrorTextView() {
        return errorMessageView;
    }

    private TextView getErrorTipsTextView() {
        return errorTipsView;
    }

    private ImageView getErrorImageView() {
        return errorImageView;
    }

    private void startLoadingAnimation(int resId) {
        getErrorImageView().setBackgroundResource(resId);
        // Rotates about its own center by 360 degrees every 2000 ms at constant speed, repeating
        // until stopLoadingAnimation clears it.
        RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(2000);
        anim.setRepeatMode(RotateAnimation.RESTART);
        anim.setRepeatCount(RotateAnimation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        getErrorImageView().startAnimation(anim);
    }

    private void stopLoadingAnimation() {
        getErrorImageView().clearAnimation();
    }

    public void setHintMode(HINT_MODE mode) {
        // Passes empty strings, so every mode falls back to its default message and tips.
        applyHintMode(mode, "", "");
    }

    public void applyHintMode(HINT_MODE mode, String message, String tips) {
        // hintMode is written before any view work, so an error runnable still pending from an
        // earlier call sees the new mode and does nothing.
        hintMode = mode;
        errorMessage = message;
        errorTips = tips;

        // Hidden for every mode; only applyDataError shows it again.
        explanationView.setVisibility(View.GONE);
        switch (mode) {
            case LOADING:
                setVisibility(VISIBLE);
                postInvalidate();
                startLoadingAnimation(loadingImageResId);
                getErrorTipsTextView().setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    setErrorMessag(message);
                } else {
                    // Example: applyHintMode(LOADING, null, null) finds TextUtils.isEmpty(null)
                    // true and shows the privacy_loading string.
                    setErrorMessag(R.string.privacy_loading);
                }
                errorMessageView.setVisibility(VISIBLE);
                break;
            case NETWORK_ERROR:
                showNetworkError();
                break;
            case DATA_ERROR:
                showDataError();
                break;
            case NO_DATA:
                showNoData();
                break;
            case HINDDEN:
                // Hidden at once; a pending error runnable then sees HINDDEN and skips its work.
                this.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // In LOADING and HINDDEN, clicks do nothing.
        switch (hintMode) {
            case NETWORK_ERROR:
            case DATA_ERROR:
            case NO_DATA:
                if (null != errorListener) {
                    errorListener.onClick(v);
                }
                break;
        }
    }

    private void showNetworkError() {
        // new Handler() binds to the calling thread's Looper, so applyHintMode must be called from
        // a thread that has one, normally the main thread. Each call posts its own runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when another mode was requested during the delay.
                if (hintMode == HINT_MODE.NETWORK_ERROR) {
                    applyNetworkError();
                }
            }
        }, defaultDelay);

    }

    private void showDataError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hintMode == HINT_MODE.DATA_ERROR) {
                    applyDataError();
                }
            }
        }, defaultDelay);
    }

    private void showNoData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hintMode == HINT_MODE.NO_DATA) {
                    applyNoData();
                }
            }
        }, defaultDelay);
    }

    /**
     * Like setLoadingImage, this applies the next time an error mode is drawn.
     */
    public void setErrorImageResourceId(int id) {
        errorImageResId = id;
    }

    private void applyNetworkError() {
        // The spinner is stopped before its background is swapped for the error image.
        stopLoadingAnimation();
        setVisibility(VISIBLE);
        postInvalidate();
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageResId);
        errorMessageView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorMessag(errorMessage);
        } else {
            // Example: applyHintMode(NETWORK_ERROR, "", "") shows network_loading_error with
            // re_load as the tips.
            setErrorMessag(R.string.network_loading_error);
        }
        if (!TextUtils.isEmpty(errorTips)) {
            this.setErrorTipsMsg(errorTips);
        } else {
            this.setErrorTipsMsg(R.string.re_load);
        }
    }

    private void applyDataError() {
        stopLoadingAnimation();
        setVisibility(VISIBLE);
        postInvalidate();
        // Shown only if setExplanation last received non-empty text.
        if(explanationVisible) {
            explanationView.setVisibility(VISIBLE);
        }
        getErrorTipsTextView().setVisibility(VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageResId);
        errorMessageView.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(errorMessage)) {
            this.setErrorMessag(errorMessage);
        } else {
            this.setErrorMessag(R.string.network_loading_error);
        }

        // a null tips string hides the tips view
        if(errorTips==null) {
            getErrorTipsTextView().setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(errorTips)) {
            this.setErrorTipsMsg(errorTips);
        } else {
            this.setErrorTipsMsg(R.string.re_load);
        }
    }

    /**
     * Here the roles are swapped: the message argument goes to the tips view and the tips argument
     * to the main message view. When either one is empty, that view keeps the text it showed
     * before, since no default is set here.
     */
    private void applyNoData() {
        stopLoadingAnimation();
        setVisibility(VISIBLE);
        postInvalidate();
        getErrorTipsTextView().setVisibility(VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageResId);
        if (!TextUtils.isEmpty(errorMessage)) {
            this.setErrorTipsMsg(errorMessage);
        }
        errorMessageView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(errorTips)) {
            this.setErrorMessag(errorTips);
        }
    }
}
