package com.peldelin.juxiao.base;

import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.ResultObserver;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter base: creates its model on first use, holds the attached view (null once detached)
 * and keeps the subscriptions it starts so they can be cleared together.
 *
 * It gives the methods of ViewContracts.Presenter without declaring it, because the subclasses
 * declare it through their contracts with their own view type.
 */
public abstract class BasePresenter<M extends ViewContracts.Marker, V extends ViewContracts.ViewContract> {

    private M model;

    private V view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract M createModel();

    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    /**
     * With showLoading true the view shows its default loading first; the callbacks end it with
     * hideLoading.
     */
    public M getModel(boolean showLoading) {
        if (showLoading && view != null) {
            view.showDefaultLoading();
        }
        return getModel();
    }

    public V getView() {
        return view;
    }

    protected void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    public <T> void subscribeObservable(Maybe<T> maybe, ResultObserver<T> observer) {
        disposables.add(maybe.subscribeWith(observer));
    }

    public <T> void subscribeSingle(Observable<T> observable, ResponseObserver<T> observer) {
        disposables.add(observable.subscribeWith(observer));
    }

    /**
     * Disposes every subscription started so far; the presenter stays usable.
     */
    public void clearDisposables() {
        disposables.clear();
    }

    @SuppressWarnings("unchecked")
    public void attachView(ViewContracts.ViewContract view) {
        this.view = (V) view;
    }

    public void detachView() {
        this.view = null;
    }

    public void release() {
        clearDisposables();
    }
}
