/*
 * Drives a CustomRefreshLayout for a paged list and turns pull-to-refresh and load-more gestures
 * into ListCallbacks calls. setup configures the layout, installs the listener and starts a first
 * refresh. onRefreshBegin resets or reuses the page counter. The host calls onLoadFinished after
 * each load, which ends the refresh on the layout and may advance the page.
 */
package com.peldelin.juxiao.base;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class RefreshHelper {
    private CustomRefreshLayout refreshLayout;
    /**
     * Next load-more page, starting at 2 (again on every pull-to-refresh). It is advanced only by
     * onLoadFinished after a successful load-more.
     */
    private int page = 2;
    /**
     * Records the kind of load begun last, true for a refresh and false for load-more. It starts
     * true to match the refresh that setup issues.
     */
    private boolean isRefreshing = true;
    private int pageSize = 10;

    private final ViewContracts.ListCallbacks pageLoader;

    public RefreshHelper(CustomRefreshLayout refreshLayout, ViewContracts.ListCallbacks pageLoader) {
        this.refreshLayout = refreshLayout;
        this.pageLoader = pageLoader;
    }

    public void setup() {
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setDisableLoadMoreWhenContentNotFull(true);

        // 默认配置
        refreshLayout.setHeaderView(new ClassicHeader<>(App.appContext.getApplicationContext()));
        refreshLayout.setFooterView(new ClassicFooter<>(App.appContext.getApplicationContext()));

        // 下拉刷新和加载更多
        refreshLayout.setOnRefreshListener(refreshListener);

        // 主动开始刷新数据
        pageLoader.prepareRefresh();
        // The first load is treated like a pull-to-refresh, and isRefreshing is already true, so
        // onLoadFinished leaves page at 2 afterwards.
        pageLoader.startRefresh(true);

    }

    private CustomRefreshLayout.RefreshListener refreshListener = new CustomRefreshLayout.RefreshListener() {
        @Override
        public void onRefreshBegin(boolean refreshing) {
            L.d("TAG_REFRESH", "onRefreshBegin " + refreshing);
            if (refreshLayout == null) {
                L.e("TAG_REFRESH", "mSwipeRefreshLayout == null");
                return;
            }
            isRefreshing = refreshing;
            if (isRefreshing) {
                page = 2;
                // Load-more is switched off for the length of a refresh and switched back on in
                // onRefreshComplete, so the two cannot overlap.
                refreshLayout.setDisableLoadMore(true);
                pageLoader.prepareRefresh();
                pageLoader.startRefresh(true);
            } else {
                // Refresh is likewise blocked while a page loads. finishRefresh receives the
                // current page, which is 2 for the first load-more after a refresh.
                refreshLayout.setDisableRefresh(true);
                pageLoader.finishRefresh(page);
            }
        }

        @Override
        public void onRefreshComplete(boolean refreshing) {
            // Re-enables both gestures that onRefreshBegin disabled.
            refreshLayout.setDisableLoadMore(false);
            refreshLayout.setDisableRefresh(false);
        }
    };

    /**
     * Call this after every load, whether it succeeded or failed, because it is the call that ends
     * the refresh on the layout.
     */
    public void onLoadFinished(boolean success) {
        refreshLayout.refreshComplete();
        if (success && !isRefreshing) {
            page++;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Takes the row count of the page just loaded. With pageSize 10, a page of 7 rows means no
     * more data, so load-more is switched off.
     */
    public void checkLoadMore(int size) {
        if (size < pageSize) {
            refreshLayout.setDisableLoadMore(true);
        }
    }
}
