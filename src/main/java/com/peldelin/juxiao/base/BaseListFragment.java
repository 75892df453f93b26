package com.peldelin.juxiao.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.view.CustomLinearLayoutManager;

/**
 * {@link BaseFragment} holding one refreshable list, the fragment counterpart of BaseListActivity.
 *
 * The list state (getSavedState / restoreState) is kept in the fragment arguments, when there
 * are any, so a page whose view was destroyed gets its rows back when the view is created again.
 * The first load runs in loadData, when the page is first visible.
 */
public abstract class BaseListFragment extends BaseFragment implements ViewContracts.ListCallbacks {

    private static final String KEY_SAVED_STATE = "KEY_SAVED_LIST_STATE";

    /**
     * 刷新工具类; null while there is no view.
     */
    protected RefreshListHelper listController;

    /**
     * Set when the layout holds a title_bar.
     */
    protected TitleBar titleBarHelper;

    protected boolean isUserVisible;

    /**
     * Creates the adapter of the list, each time the view is created.
     */
    protected abstract BaseRecyclerAdapter createAdapter();

    /**
     * 引用layout_base_list, which holds R.id.recycler and R.id.swipe_layout
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_list;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        View titleBar = root.findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBarHelper = new TitleBar(titleBar);
        }
        restoreStateFromArguments();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isUserVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Gives the saved state back to restoreState, then, while the view exists, builds the list on
     * it: the adapter from createAdapter, the presenter bound, and saveStateToArguments, after which
     * subclasses set their list listeners.
     */
    protected void restoreStateFromArguments() {
        Bundle arguments = getArguments();
        Bundle savedState = arguments == null ? null : arguments.getBundle(KEY_SAVED_STATE);
        if (savedState != null) {
            restoreState(savedState);
        }
        if (rootView == null) {
            return;
        }
        listController = new RefreshListHelper<>(rootView, this)
                .setAdapter(createAdapter())
                .setLayoutManager(new CustomLinearLayoutManager(activity));
        attachPresenter();
        saveStateToArguments();
    }

    /**
     * Stores getSavedState in the arguments; only called while listController exists.
     */
    protected void saveStateToArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putBundle(KEY_SAVED_STATE, getSavedState());
        }
    }

    protected Bundle getSavedState() {
        return new Bundle();
    }

    protected void restoreState(Bundle savedState) {
    }

    @Override
    protected void attachPresenter() {
        super.attachPresenter();
        if (listController != null && presenter != null) {
            listController.bindPresenter(presenter);
        }
    }

    /**
     * 首次加载
     */
    @Override
    protected void loadData() {
        super.loadData();
        startRefresh();
    }

    @Override
    public void startRefresh() {
        if (listController != null) {
            listController.isRefresh = true;
        }
    }

    @Override
    public void startRefresh(boolean refreshEnabled) {
        if (listController != null) {
            listController.isRefresh = true;
        }
    }

    /**
     * Load-more of page {@code page}.
     */
    @Override
    public void finishRefresh(int page) {
        if (listController != null) {
            listController.isRefresh = false;
        }
    }

    /**
     * @param state 0/其他：点击重试；1：默认提示
     */
    @Override
    public void showRetryState(int state) {
        if (listController != null) {
            listController.showEmptyView(R.string.empty_data, state == 1);
        }
    }

    @Override
    public void dismissEmptyTip(boolean touchRetry) {
        if (listController != null) {
            listController.showContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listController != null) {
            saveStateToArguments();
        }
    }

    @Override
    public void onDestroyView() {
        if (listController != null) {
            saveStateToArguments();
            listController.release();
            listController = null;
        }
        super.onDestroyView();
    }
}
