/*
 * Gives screens shown as fragments a common lifecycle frame on top of the Fragment callbacks. Two
 * flags, viewCreated and dataLoaded, gate the one-time data load so that both onViewCreated and
 * setUserVisibleHint can trigger it. Because onDestroyView clears those flags, a recreated view
 * loads again. The loading calls from ViewContract are not drawn here but passed to the host
 * activity. Navigation goes through RouterCenter with the stored activity.
 */
package com.peldelin.juxiao.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.peldelin.juxiao.base.router.RouterCenter;

/**
 * Fragment基类
 *
 * The layout is inflated and bound with ButterKnife, then initView runs. loadData runs once per
 * view, the first time the view exists while the fragment is visible to the user. The presenter is
 * created and attached in onCreate, and released in onDestroy. EventBus is left to the
 * subclasses.
 */
public abstract class BaseFragment extends Fragment implements ViewContracts.ViewContract {

    /**
     * Holds the simple name of the concrete subclass at run time, not "BaseFragment".
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Set in onAttach, so it is usable from onCreate on.
     */
    protected Activity activity;

    /**
     * The inflated layout; null again after onDestroyView.
     */
    protected View rootView;

    /**
     * Null before onCreate and after onDestroy, and also whenever createPresenter returns null,
     * which is why each use checks it.
     */
    protected ViewContracts.Presenter presenter;

    private Unbinder unbinder;

    /**
     * True only between onViewCreated and onDestroyView.
     */
    private boolean viewCreated;

    /**
     * Set before loadData runs and cleared with the view, so loadData runs at most once per view.
     */
    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected abstract ViewContracts.Presenter createPresenter();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached here, before any view is inflated, so it must not touch views
        // in attachView.
        presenter = createPresenter();
        attachPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false because the Fragment adds the returned view to its container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding happens before initView so that the subclass sees its bound fields already set
        // there.
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag must be set before tryLoadData, or the check would fail and the first load
        // would be lost.
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the view exists; tryLoadData then does nothing, and
        // onViewCreated loads later. Outside a pager the hint stays at its default of true, so the
        // load happens on view creation.
        tryLoadData();
    }

    private void tryLoadData() {
        // As an example, if the hint is false when the view is created, nothing loads. It loads
        // once the hint turns true. A later false and then true does not load again.
        if (viewCreated && !dataLoaded && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
    }

    /**
     * 初始化视图，bound views are ready here
     */
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
    }

    /**
     * 懒加载数据
     */
    protected void loadData() {
    }

    protected void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With both flags reset, the next onViewCreated can load the data again.
        viewCreated = false;
        dataLoaded = false;
        if (unbinder != null) {
            // Unbinding clears the bound view fields of this fragment, so they must not be used
            // after this point.
            unbinder.unbind();
            unbinder = null;
        }
        rootView = null;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // release disposes the presenter's subscriptions before the view is detached, so no
            // pending result reaches a view that is going away.
            presenter.release();
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public void navigateTo(Class<?> clazz) {
        RouterCenter.INSTANCE.pageRouter(activity, clazz);
    }

    public void navigateTo(Class<?> clazz, Bundle bundle) {
        RouterCenter.INSTANCE.pageRouter(activity, clazz, bundle);
    }

    /**
     * Loading is shown by the hosting activity.
     */
    @Override
    public void showLoading(@Nullable String message, boolean displayDefaultIfNoMessage) {
        // When the host activity is not a ViewContract, the call does nothing.
        if (activity instanceof ViewContracts.ViewContract) {
            ((ViewContracts.ViewContract) activity).showLoading(message, displayDefaultIfNoMessage);
        }
    }

    @Override
    public void setLoading(boolean enable) {
        if (activity instanceof ViewContracts.ViewContract) {
            ((ViewContracts.ViewContract) activity).setLoading(enable);
        }
    }

    @Override
    public void showDefaultLoading() {
        if (activity instanceof ViewContracts.ViewContract) {
            ((ViewContracts.ViewContract) activity).showDefaultLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (activity instanceof ViewContracts.ViewContract) {
            ((ViewContracts.ViewContract) activity).hideLoading();
        }
    }
}
