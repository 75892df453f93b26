package com.peldelin.juxiao.base.listener;

import android.view.View;

/**
 * 列表子布局点击事件监听
 */
public interface OnChildClickListener {

    /**
     * 点击事件
     *
     * @param view
     * @param position
     */
    void onChildClick(View view, int position);

    /**
     * 长按事件
     *
     * @param view
     * @param position
     */
    void onChildLongClick(View view, int position);
}
