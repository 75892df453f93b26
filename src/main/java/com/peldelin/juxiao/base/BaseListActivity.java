/*
 * Turns BaseActivity into a list screen. After the base onCreate has inflated layout_base_list and
 * created the presenter, it builds a RefreshListHelper over rootLayout with the subclass adapter
 * and a layout manager, runs initExtras, and binds the presenter to the helper. The refresh
 * callbacks only set the helper's refreshState and isRefresh fields. showRetryState offers
 * click-to-retry messages whose action restarts the refresh and handles the empty view.
 */
package com.peldelin.juxiao.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.model.BaseEntity;
import com.peldelin.juxiao.view.CustomLinearLayoutManager;

/**
 * {@link BaseActivity}
 * 使用场景：
 * 例如：列表页
 *
 * @param <P> presenter
 * @param <V> viewContract
 * @param <T> entity
 */
public abstract class BaseListActivity<P extends ViewContracts.Presenter<V>,
        V extends ViewContracts.ViewContract, T extends BaseEntity>
        extends BaseActivity<P, V>
        implements ViewContracts.ListCallbacks {

    /**
     * 刷新工具类
     */
    protected RefreshListHelper listHelper;

    /**
     * 默认false
     * Activity启动时是否直接加载数据
     */
    protected boolean loadOnStart;

    /**
     * 默认false
     * 非下拉刷新，true则切换形式
     */
    protected boolean refreshEnabled;

    protected abstract BaseRecyclerAdapter createAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initData and handleIntent run inside super.onCreate, before listHelper exists, so they
        // must not use it. They can still set loadOnStart and refreshEnabled, which are read
        // below.
        super.onCreate(savedInstanceState);
        // 新建对象
        listHelper = new RefreshListHelper<>(rootLayout, this)
                .setAdapter(createAdapter())
                .setLayoutManager(createLayoutManager());

        // Receives savedInstanceState, which is null on a first launch, and runs before
        // bindPresenter.
        initExtras(savedInstanceState);
        // 绑定presenter
        listHelper.bindPresenter(presenter);
        // 启动首次加载
        if (loadOnStart) {
            // Both overloads run in turn, and each sets the same two helper fields.
            startRefresh();
            startRefresh(refreshEnabled);
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Default layout manager; a subclass can override this to change it.
        return new CustomLinearLayoutManager(this);
    }

    /**
     * 更新adapter相关状态
     *
     * @param response 当前load response
     */
    protected void updateAdapterState(int response) {
        // The response value is passed straight to the helper as its page size.
        listHelper.setPageSize(response);
    }

    protected void initExtras(@Nullable Bundle extras) {
    }

    /**
     * 启动刷新
     */
    @Override
    public void startRefresh() {
        // Sets refreshState to 2 and isRefresh to true; startRefresh(boolean) sets the same
        // values.
        listHelper.refreshState = 2;
        listHelper.isRefresh = true;
    }

    @Override
    public void startRefresh(boolean refreshEnabled) {
        listHelper.refreshState = 2;
        listHelper.isRefresh = true;
    }

    /**
     * 取消刷新
     */
    @Override
    public void finishRefresh(int page) {
        // Only clears isRefresh; refreshState keeps its last value.
        listHelper.isRefresh = false;
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy releases and detaches the presenter before the helper is released and
        // dropped.
        super.onDestroy();
        listHelper.release();
        listHelper = null;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 引用layout_base_list
     *
     * @return layoutId
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_list;
    }

    /**
     * 显示重试提示
     *
     * @param state 0/其他：点击重试；1：默认提示
     */
    @Override
    public void showRetryState(int state) {
        // In state 0, tapping retry removes the empty view. Any state other than 0 and 1 only
        // hides it. State 1 shows the default message with no action.
        switch (state) {
            case 0:
                showMessageResAction(R.string.click_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startRefresh();
                        startRefresh(refreshEnabled);
                        dismissEmptyView(true);
                    }
                });
                break;
            case 1:
                showDefaultMessage();
                break;
            default:
                showMessageResAction(R.string.click_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startRefresh();
                        startRefresh(refreshEnabled);
                        dismissEmptyView(false);
                    }
                });
                break;

        }
    }

    @Override
    public void dismissEmptyTip(boolean touchRetry) {
        // true removes the empty view from rootLayout; false only hides it.
        dismissEmptyView(touchRetry);
    }
}
