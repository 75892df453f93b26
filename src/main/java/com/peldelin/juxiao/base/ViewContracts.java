package com.peldelin.juxiao.base;

import androidx.annotation.Nullable;

/**
 * 接口集合
 */
public interface ViewContracts {

    /**
     * Builds a presenter; the type bound uses the raw Presenter type.
     */
    interface PresenterFactory<P extends Presenter> {

        P createPresenter();
    }

    interface Marker {
    }

    interface ViewContract {

        /**
         * 显示Loading
         *
         * @param message                  message
         * @param displayDefaultIfNoMessage 显示默认
         */
        void showLoading(@Nullable String message, boolean displayDefaultIfNoMessage);

        /**
         * 显示默认Loading
         *
         * @param enable true显示loading，false取消loading
         */
        void setLoading(boolean enable);

        /**
         * 显示默认loading
         */
        void showDefaultLoading();

        /**
         * 取消loading
         */
        void hideLoading();
    }

    /**
     * BaseActivity calls attachView in onCreate, then release followed by detachView in onDestroy.
     */
    interface Presenter<V extends ViewContract> {

        void attachView(ViewContract view);

        void detachView();

        void release();
    }

    /**
     * BaseListActivity implements these. Its retry actions call both startRefresh overloads in
     * turn.
     */
    interface ListCallbacks {
        /**
         * 启动刷新
         */
        void startRefresh();

        /**
         * Runs before startRefresh(true) on every pull-to-refresh and first load, so both overloads
         * run in turn there too.
         */
        default void prepareRefresh() {
            startRefresh();
        }

        /**
         * 启动刷新
         *
         * @param refreshEnabled 刷新形式
         */
        void startRefresh(boolean refreshEnabled);

        /**
         * 刷新结束
         *
         * @param page 加载更多的页码
         */
        void finishRefresh(int page);

        /**
         * @param state 提示类型
         */
        void showRetryState(int state);

        /**
         * 是否刷新
         *
         * @param touchRetry 刷新形式
         */
        void dismissEmptyTip(boolean touchRetry);
    }
}
