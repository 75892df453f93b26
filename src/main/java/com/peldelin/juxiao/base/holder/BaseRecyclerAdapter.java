package com.peldelin.juxiao.base.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T, one item layout per row, bound through convert. Rows may be followed
 * by footer views, and an empty view takes the place of the rows while the list is empty.
 *
 * A tap on a row goes to the item and item-child click listeners, with the data position.
 * Data changes redraw the whole list, since subclasses may count their rows their own way.
 */
public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 0x00000333;
    private static final int TYPE_EMPTY = 0x00000555;

    private final int layoutResId;

    private List<T> data;

    /**
     * The context of the RecyclerView, set when the first row is created.
     */
    protected Context context;

    private LinearLayout footerLayout;

    private FrameLayout emptyLayout;

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    private OnItemChildClickListener onItemChildClickListener;

    /**
     * @param data null starts with an empty list
     */
    public BaseRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    /**
     * 绑定一行数据
     */
    protected abstract void convert(K helper, T item);

    /**
     * Binds the row at an adapter position; by default the item at that position goes to convert.
     */
    public void bindItem(K holder, int position) {
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(detach(footerLayout)).setHolderAdapter(this);
        }
        if (viewType == TYPE_EMPTY) {
            return new BaseViewHolder(detach(emptyLayout)).setHolderAdapter(this);
        }
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView).setHolderAdapter(this);
        itemView.setOnClickListener(v -> onRowClick(holder, v));
        return holder;
    }

    private View detach(ViewGroup view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * The listeners are read at click time, so ones set after binding still fire.
     */
    private void onRowClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemClick(this, view, position);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_FOOTER || viewType == TYPE_EMPTY) {
            return;
        }
        bindItem((K) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyViewShown()) {
            return TYPE_EMPTY;
        }
        if (position - getHeaderLayoutCount() >= data.size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (isEmptyViewShown()) {
            return 1;
        }
        return getHeaderLayoutCount() + data.size() + (footerLayout == null ? 0 : 1);
    }

    private boolean isEmptyViewShown() {
        return emptyLayout != null && data.isEmpty();
    }

    /**
     * There are no header rows; adapter positions are data positions.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    /**
     * The live list: changes made to it show after a notify call.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * @return null when position is outside the list
     */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Replaces the list; null gives an empty list.
     */
    public void setNewData(@Nullable List<T> list) {
        this.data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Shown in place of the rows while the list is empty; each call replaces the previous view.
     */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void removeEmptyView() {
        if (emptyLayout != null) {
            emptyLayout = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Footers sit in one row after the last item, in the order added.
     */
    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /**
     * Everything is loaded: the footer views (the "more" views) are taken out. The footer row stays,
     * empty, so the row count does not change while rows are being bound.
     */
    public void loadMoreEnd() {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public interface OnItemChildClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecyclerAdapter adapter, View view, int position);
    }
}
