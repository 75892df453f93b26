package com.peldelin.juxiao.base.listener;

import android.view.View;

import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;

/**
 * Click callback for a child view that also passes the row's typed data item and its position.
 */
public interface OnItemChildClickListener<T> {
    /**
     * 点击事件
     *
     * @param view
     * @param adapter
     * @param data
     * @param position
     */
    void onItemChildClick(View view, BaseRecyclerAdapter adapter, T data, int position);
}
