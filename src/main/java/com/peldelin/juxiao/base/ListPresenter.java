package com.peldelin.juxiao.base;

import java.util.List;

/**
 * Presenter of a paged list. RefreshListHelper binds itself as the listener; each loaded page goes
 * to it through dispatchData, and an empty or failed load through dispatchNoData.
 */
public abstract class ListPresenter<M extends ViewContracts.Marker, V extends ViewContracts.ViewContract>
        extends BasePresenter<M, V> {

    private ListCallback listener;

    /**
     * A null listener detaches the list; results arriving later are dropped.
     */
    public void setListener(ListCallback listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    protected void dispatchData(List<?> list) {
        if (listener != null) {
            listener.onDataLoaded(list);
        }
    }

    protected void dispatchNoData() {
        if (listener != null) {
            listener.onLoadEmpty();
        }
    }

    public interface ListCallback<T> {

        void onLoadStart();

        void onDataLoaded(List<T> list);

        void onLoadEmpty();
    }
}
