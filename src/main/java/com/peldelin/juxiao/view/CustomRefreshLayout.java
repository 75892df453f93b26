package com.peldelin.juxiao.view;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class CustomRefreshLayout extends SmoothRefreshLayout {
    private CustomRefreshLayout.ReInitListener reInitListener;

    public interface ReInitListener {
        void init();
    }

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void a() {
        super.a();
        if (u == null) {
            h();
            if (this.reInitListener != null) {
                this.reInitListener.init();
            }
        }
    }

    /**
     * Pass null to stop the notification.
     */
    public void setOnReInitRefreshListener(CustomRefreshLayout.ReInitListener reInitListener) {
        this.reInitListener = reInitListener;
    }
}
