/*
 * Wires up a paged list: a ListPresenter reports results through a ListCallback, setData merges
 * them into a BaseRecyclerAdapter, and a CustomRefreshLayout listener turns gestures into
 * ListCallbacks calls. Set the adapter before calling setLayoutManager, which attaches the adapter
 * and configures the refresh layout, and bind a presenter before loads start. isRefresh, pageIndex
 * and hasMore are shared by the gesture listener, setData and onLoadEmpty. When the adapter holds
 * no rows, an inflated empty view is shown, and its button either goes to an EmptyClickListener or
 * is posted to EventBus.
 */
package com.peldelin.juxiao.base;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.model.BaseEntity;
import com.peldelin.juxiao.model.event.RegisterListener;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import java.util.Iterator;
import java.util.List;

import me.dkzwm.widget.srl.extra.footer.ClassicFooter;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds the RecyclerView and CustomRefreshLayout found in rootView to a ListPresenter. It
 * tracks the next page index and whether more pages exist, and shows an empty view in the adapter
 * when there are no rows.
 */
public class RefreshListHelper<T extends BaseEntity> {
    public static final int STATE_REFRESH = 0;
    public static final int STATE_LOAD_MORE = 1;

    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;

    /**
     * Kept so that release can detach the ListCallback that bindPresenter installed.
     */
    private ListPresenter presenter;

    private String emptyMessage;

    private final ViewContracts.ListCallbacks pageLoader;

    /**
     * The number of rows expected per page. setData treats any smaller batch as the last page.
     */
    private int pageSize = 10;

    /**
     * Set from the argument of onRefreshBegin. setData uses it to decide whether to replace the list
     * or append to it.
     */
    public boolean isRefresh = true; // 是否是刷新,还是加载更多
    /**
     * The next page to request on load-more. setData resets it to 2 on each refresh result and
     * increments it only when a load-more brings at least one row.
     */
    public int pageIndex = 2;
    public int refreshState;
    /**
     * Whether another page is expected. onLoadEmpty uses it to restore the load-more state after
     * showing the empty view.
     */
    private boolean hasMore = true;
    /**
     * Remembered so that onRefreshComplete does not turn pull-to-refresh back on after
     * setRefreshEnabled(false).
     */
    private boolean refreshEnabled = true;
    private boolean emptyViewEnabled = true; // 是否需要空页面
    /**
     * While this is true, addEmptyItem returns early. removeEmptyItem clears it.
     */
    private boolean hasEmptyItem;

    private BaseRecyclerAdapter adapter;
    private View rootView;
    /**
     * Both point at views inside the empty view inflated most recently, so setEmptyButtonVisible
     * and setEmptyTextNow can update it in place. They stay null until an empty view has been
     * shown.
     */
    private TextView emptyButton;
    private TextView emptyTextView;
    private EmptyClickListener emptyClickListener;
    /**
     * These settings take effect the next time an empty view is built.
     */
    private boolean emptyButtonVisible = true;
    private String emptyButtonText;
    private int emptyTextRes = R.string.empty_data;


    /**
     * Looks up the views by id straight away, so rootView must already contain R.id.recycler and
     * R.id.swipe_layout. Listeners and header are configured only later, by setLayoutManager.
     */
    public RefreshListHelper(View rootView, ViewContracts.ListCallbacks pageLoader) {
        this.rootView = rootView;
        this.pageLoader = pageLoader;
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setEnableFooterDrawerStyle(true);
    }

    /**
     * Looks up any view that is null, for example refreshLayout after release, and then runs
     * setupRefresh again. With no rootView it only logs.
     */
    private void ensureViews() {
        if (rootView == null) {
            L.e("TAG_REFRESH", "mRootView is null,break init");
            return;
        }
        if (recyclerView == null) {
            recyclerView = rootView.findViewById(R.id.recycler);
        }
        if (refreshLayout == null) {
            refreshLayout = rootView.findViewById(R.id.swipe_layout);
            refreshLayout.setEnableFooterDrawerStyle(true);
        }

        setupRefresh();
    }

    public RefreshListHelper setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Attaches the adapter stored earlier, so setAdapter must be called first. It then configures
     * the refresh layout and returns this for chaining.
     */
    public RefreshListHelper setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        return setupRefresh();
    }

    /**
     * Auto load-more is turned on but held back while the content does not fill the screen. The
     * method also installs the default header and footer and registers the listener, plus a
     * re-init hook that attaches the listener again.
     */
    private RefreshListHelper setupRefresh() {
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setDisableLoadMoreWhenContentNotFull(true);

        // 默认配置
        refreshLayout.setHeaderView(new ClassicHeader<>(App.appContext.getApplicationContext()));
        refreshLayout.setFooterView(new ClassicFooter<>(App.appContext.getApplicationContext()));
        // 下拉刷新和加载更多
        refreshLayout.setOnReInitRefreshListener(() -> rebindRefreshListener());
        refreshLayout.setOnRefreshListener(refreshListener);
        return this;
    }

    // 重新绑定刷新监听
    private void rebindRefreshListener() {
        // After release refreshLayout is null, so the views are looked up again, and setupRefresh
        // in ensureViews attaches the listener.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
        } else {
            ensureViews();
        }
    }

    /**
     * Installs a ListCallback on the presenter that routes each result into setData or the empty
     * view. release replaces it with null.
     */
    public RefreshListHelper bindPresenter(ViewContracts.Presenter basePresenter) {
        // Only a ListPresenter is accepted. Anything else, including null, throws with a
        // message naming the class.
        if (!(basePresenter instanceof ListPresenter)) {
            throw new IllegalStateException("this " + (basePresenter == null ? "page not exist!!!" : basePresenter.getClass().getSimpleName()) + " must extends ListPresenter");
        }

        presenter = (ListPresenter) basePresenter;
        presenter.setListener(new ListPresenter.ListCallback<T>() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onDataLoaded(List<T> list) {
                // Stops the header or footer animation, whether this was a refresh or a load-more,
                // before the rows are merged.
                refreshLayout.refreshComplete();
                setData(list);
            }

            @Override
            public void onLoadEmpty() {
                refreshLayout.refreshComplete();
                // If there is no adapter, or the empty view is switched off, only the animation is
                // stopped.
                if (adapter == null) {
                    return;
                }

                if (!emptyViewEnabled) {
                    return;
                }

                // A null list counts as size 0. The failure look, meaning the fail icon and
                // request_failed text, appears only when no rows are held; otherwise the rows
                // already shown stay visible.
                if ((adapter.getData() == null ? 0 : adapter.getData().size()) == 0) {
                    L.e("TAG_REFRESH", "data list is empty,show empty view");
                    showEmptyState(false);
                } else {
                    showContent();
                }
                // Restores load-more to the state that the last setData or setLoadMoreEnabled left
                // in hasMore.
                refreshLayout.setDisableLoadMore(!hasMore);
            }
        });
        return this;
    }


    /**
     * setData compares each batch with this value to detect the last page.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Relies on isRefresh from the last onRefreshBegin. Because isRefresh starts true, the first
     * result replaces the list.
     */
    public void setData(List<T> list) {
        L.d("TAG_DEBUG_TEST", "start set data================================");
        int dataSize;
        if (list == null) {
            dataSize = 0;
        } else {
            dataSize = list.size();
        }
        // A refresh replaces every row, even with a null list, and resets pageIndex. A load-more
        // appends rows and advances pageIndex only when rows arrived, so an empty page leaves the
        // index unchanged.
        if (isRefresh) {
            pageIndex = 2;
            adapter.setNewData(list);
            L.d("TAG_DEBUG_TEST", "set new data");
        } else {
            L.d("TAG_DEBUG_TEST", "set load data");
            if (dataSize > 0) {
                pageIndex++;
                adapter.addData(list);
            }
        }

        // With pageSize 10, a batch of 10 keeps load-more on, while a batch of 7 or 0 marks the
        // end and switches it off. If the last page has exactly 10 rows, the end is found only by
        // the next, empty, load.
        if (dataSize < pageSize) {
            L.d(R.string.no_more_data);
            hasMore = false;
            refreshLayout.setDisableLoadMore(true);
        } else {
            hasMore = true;
            refreshLayout.setDisableLoadMore(false);
        }
        if (!emptyViewEnabled) {
            return;
        }
        // The adapter size is read after the merge. The sum is zero only when both parts are zero,
        // for example when a refresh returns null or an empty list. That case shows the success
        // look built from emptyTextRes or emptyMessage.
        int adapterSize = adapter.getData() != null ? adapter.getData().size() : 0;
        if ((adapterSize + dataSize) == 0) {
            L.e("TAG_REFRESH", "data list is empty,show empty view");
            showEmptyState(true);
        } else {
            showContent();
        }
    }

    /**
     * Removes every row whose isEmpty flag is set, using the iterator of the list that
     * adapter.getData returns. Every row must be a BaseEntity, otherwise the cast throws.
     */
    public void removeEmptyItem() {
        hasEmptyItem = false;
        List<Object> items = adapter.getData();
        if (items == null || items.isEmpty()) {
            return;
        }
        for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            if (((BaseEntity) item).isEmpty) {
                iterator.remove();
            }
        }
    }

    /**
     * Appends one placeholder row, built with the no-argument constructor of tClass and marked
     * isEmpty, only when at least 5 rows are present; with 4 rows nothing is added. If reflection
     * fails, the stack trace is printed and no row is added.
     */
    public void addEmptyItem(Class<T> tClass) {
        if (hasEmptyItem) {
            return;
        }
        List<Object> items = adapter.getData();
        if (items == null || items.isEmpty()) {
            return;
        }
        if (items.size() < 5) {
            return;
        }

        try {
            T item = tClass.newInstance();
            item.isEmpty = true;
            adapter.addItem(item);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered both by setupRefresh and by rebindRefreshListener. refreshing is true for a
     * pull-down and false for a load-more.
     */
    private CustomRefreshLayout.RefreshListener refreshListener = new CustomRefreshLayout.RefreshListener() {
        @Override
        public void onRefreshBegin(boolean refreshing) {
            L.d("TAG_REFRESH", "onRefreshBegin " + refreshing);
            if (refreshLayout == null) {
                L.e("TAG_REFRESH", "mSwipeRefreshLayout == null");
                return;
            }
            isRefresh = refreshing;
            if (isRefresh) {
                // Load-more stays off during a refresh. pageIndex is reset in setData when the
                // refresh result arrives, not here.
                refreshLayout.setDisableLoadMore(true);
                pageLoader.prepareRefresh();
                pageLoader.startRefresh(true);
            } else {
                // Pull-to-refresh is blocked while a page loads. finishRefresh receives the next
                // page index, which is 2 for the first load-more after a refresh.
                refreshLayout.setDisableRefresh(true);
                pageLoader.finishRefresh(pageIndex);
            }
        }

        @Override
        public void onRefreshComplete(boolean refreshing) {
            if (refreshLayout == null) {
                return;
            }

            // Keeps pull-to-refresh off after setRefreshEnabled(false) instead of always lifting
            // the block that load-more set.
            if (!refreshEnabled) {
                refreshLayout.setDisableRefresh(true);
                return;
            }
            refreshLayout.setDisableRefresh(false);
        }
    };

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * A decoration that leaves a 10 dp gap below each row. Every spacing setter removes it before
     * deciding whether to add its own decoration.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Utils.dp2px(10);
        }
    };

    public CustomRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Also updates hasMore, so onLoadEmpty keeps the same load-more state.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.hasMore = enabled;
        refreshLayout.setDisableLoadMore(!enabled);
    }

    /**
     * Also stored, so onRefreshComplete respects it after every load.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        refreshLayout.setDisableRefresh(!enabled);
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Adds a decoration only when none remains after itemDecoration is removed, so a second
     * spacing call, such as setTopSpacing after setBottomSpacing, does nothing. spacing is in dp.
     */
    public void setBottomSpacing(final float spacing) {
        recyclerView.removeItemDecoration(itemDecoration);
        if (recyclerView.getItemDecorationCount() != 0) {
            return;
        }

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = Utils.dp2px(spacing);
            }
        });
    }

    public void setTopSpacing(final float spacing) {
        recyclerView.removeItemDecoration(itemDecoration);
        if (recyclerView.getItemDecorationCount() != 0) {
            return;
        }

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = Utils.dp2px(spacing);
            }
        });
    }

    /**
     * Works like setBottomSpacing, but spacing is already in pixels.
     */
    public void setBottomSpacingPx(final int spacing) {
        recyclerView.removeItemDecoration(itemDecoration);
        if (recyclerView.getItemDecorationCount() != 0) {
            return;
        }

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = spacing;
            }
        });
    }

    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    public void setEmptyViewEnabled(boolean emptyViewEnabled) {
        this.emptyViewEnabled = emptyViewEnabled;
    }

    public List<T> getData() {
        return adapter.getData();
    }

    /**
     * Text set through setEmptyText or setEmptyTextNow takes priority over emptyTextRes. success
     * chooses between the empty look and the failure look.
     */
    private void showEmptyState(boolean success) {
        if (TextUtils.isEmpty(emptyMessage)) {
            showEmptyView(emptyTextRes, success);
        } else {
            showEmptyViewWithText(emptyMessage, success);
        }
    }

    /**
     * On failure the given resource is ignored and request_failed is shown. Any exception thrown
     * here is swallowed, and then no empty view appears.
     */
    public void showEmptyView(@StringRes int res, boolean success) {
        try {
            String message = success ? App.appContext.getString(res)
                    : App.appContext.getString(R.string.request_failed);
            showEmptyViewWithText(message, success);
        } catch (Exception e) {
        }
    }

    /**
     * Inflates a new empty view on every call and gives it to the adapter, replacing the stored
     * emptyButton and emptyTextView references.
     */
    public void showEmptyViewWithText(String message, boolean success) {
        View emptyView = LayoutInflater.from(App.appContext).inflate(R.layout.layout_empty_view, null);
        ImageView ivEmptyIcon = emptyView.findViewById(R.id.empty_icon);

        if (success) {
            ivEmptyIcon.setImageResource(R.mipmap.icon_empty);
        } else {
            ivEmptyIcon.setImageResource(R.mipmap.icon_fail);
        }

        // 空页面按钮
        emptyButton = emptyView.findViewById(R.id.btn_handle_empty);
        // Custom button text applies in both cases. Without it, a failure shows click_retry and a
        // success keeps the text from the layout.
        if (!TextUtils.isEmpty(emptyButtonText)) {
            emptyButton.setText(emptyButtonText);
        } else {
            if (!success) {
                emptyButton.setText(R.string.click_retry);
            }
        }
        emptyButton.setVisibility(emptyButtonVisible ? View.VISIBLE : View.GONE);
        // The lambda captures success, so a click reports the state the view was built for.
        emptyButton.setOnClickListener(view -> {
            onEmptyButtonClick(success, view);
        });

        emptyTextView = emptyView.findViewById(R.id.empty_text);
        emptyTextView.setText(message);
        adapter.setEmptyView(emptyView);
    }

    /**
     * 空页面按钮点击
     */
    private void onEmptyButtonClick(boolean success, View view) {
        // Without an EmptyClickListener, a RegisterListener carrying the success flag is passed to
        // EventBus.getDefault().post. With a listener set, only the listener runs.
        if (emptyClickListener == null) {
            // 注册事件
            RegisterListener registerListener = new RegisterListener();
            registerListener.success = success;
            EventBus.getDefault().post(registerListener);
        }
        if (emptyClickListener == null) {
            return;
        }

        emptyClickListener.onClick(view, success);
    }

    /**
     * Called whenever rows are present. It removes the adapter's empty view.
     */
    public void showContent() {
        adapter.removeEmptyView();
    }

    /**
     * 自定义空页面的文字
     *
     * @param emptyTextRes R.string
     */
    public void setEmptyTextRes(@StringRes int emptyTextRes) {
        this.emptyTextRes = emptyTextRes;
    }

    /**
     * Takes effect from the next empty view. A null or empty string falls back to emptyTextRes.
     */
    public void setEmptyText(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    /**
     * Afterwards refreshLayout is null: listener onRefreshBegin() and onRefreshComplete() return early, and ensureViews can
     * look the layout up again. Presenter callbacks are detached as well.
     */
    public void release() {
        // refreshLayout must not be null here, so call this once unless ensureViews has looked the
        // layout up again in between.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.refreshComplete();
        refreshLayout = null;
        if (presenter != null)
            presenter.setListener(null);
    }


    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public interface EmptyClickListener {
        void onClick(View view, boolean state);
    }

    /**
     * Updates the current button if one exists and remembers the choice for empty views built
     * later.
     */
    public void setEmptyButtonVisible(boolean visible) {
        if (emptyButton != null) {
            emptyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        emptyButtonVisible = visible;
    }

    /**
     * Affects only empty views built after this call.
     */
    public void setEmptyButtonText(String emptyButtonText) {
        this.emptyButtonText = emptyButtonText;
    }

    /**
     * Unlike setEmptyText, this also changes the empty view already on screen.
     */
    public void setEmptyTextNow(String emptyTitle) {
        this.emptyMessage = emptyTitle;
        if (emptyTextView != null) {
            emptyTextView.setText(emptyTitle);
        }
    }

}
