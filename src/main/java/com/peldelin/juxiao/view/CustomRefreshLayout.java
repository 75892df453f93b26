package com.peldelin.juxiao.view;

import android.content.Context;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class CustomRefreshLayout extends SmoothRefreshLayout {
    private CustomRefreshLayout.ReInitListener reInitListener;
    private OnRefreshListener refreshListener;

    public interface ReInitListener {
        void init();
    }

    /**
     * Told when a refresh (true) or a load-more (false) begins, and when it completes.
     */
    public abstract static class RefreshListener implements OnRefreshListener {
        public abstract void onRefreshBegin(boolean isRefresh);

        public abstract void onRefreshComplete(boolean isSuccessful);

        @Override
        public void onRefreshing() {
            onRefreshBegin(true);
        }

        @Override
        public void onLoadingMore() {
            onRefreshBegin(false);
        }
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

    {
        // The layout always holds this forwarder, so a refresh begun while no listener is set is
        // completed at once and the owner is asked to set one again.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefreshing() {
                onRefreshBegin(true);
            }

            @Override
            public void onLoadingMore() {
                onRefreshBegin(false);
            }
        });
        // A refresh or load-more ends through COMPLETE, or straight back to INIT when a
        // setDisableRefresh / setDisableLoadMore call resets the layout while it runs.
        addOnStatusChangedListener((old, now) -> {
            boolean ended = now == SR_STATUS_COMPLETE || (now == SR_STATUS_INIT
                    && (old == SR_STATUS_REFRESHING || old == SR_STATUS_LOADING_MORE));
            if (ended && refreshListener instanceof RefreshListener) {
                ((RefreshListener) refreshListener).onRefreshComplete(isRefreshSuccessful());
            }
        });
    }

    private void onRefreshBegin(boolean isRefresh) {
        if (refreshListener == null) {
            refreshComplete();
            if (this.reInitListener != null) {
                this.reInitListener.init();
            }
        } else if (isRefresh) {
            refreshListener.onRefreshing();
        } else {
            refreshListener.onLoadingMore();
        }
    }

    @Override
    public <T extends OnRefreshListener> void setOnRefreshListener(T listener) {
        this.refreshListener = listener;
    }

    /**
     * Pass null to stop the notification.
     */
    public void setOnReInitRefreshListener(CustomRefreshLayout.ReInitListener reInitListener) {
        this.reInitListener = reInitListener;
    }
}
