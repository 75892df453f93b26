/*
 * Builds each subclass's content inside the constructor: it inflates the layout named by
 * getLayoutId, passes the root to bindViews through a caching ViewHolder, installs it as the
 * dialog content, then sizes the sheet and clears the sheet's background. Both abstract methods
 * run inside this superclass constructor, before the subclass constructor body runs. They
 * therefore must not read fields that the subclass constructor sets. Subclass fields assigned in
 * bindViews must also have no initializer, because an initializer would overwrite them once super
 * returns.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldelin.juxiao.R;

/**
 * 底边弹出的BottomSheetDialog的基类
 * 底边弹出的dialog统一做位置和高度限制
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    /**
     * Receives the inflated root before it is attached to the dialog; implementations store view
     * references here for later use in onCreate.
     */
    protected abstract void bindViews(ViewHolder holder);

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseBottomSheetDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected BaseBottomSheetDialog(@NonNull Context context,
                                       boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context)
    {
        // Inflated with a null parent, so the root's XML layout params are not applied at this
        // point.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        //如果要使用各种view，需要先绑定一下,把rootview传过去
        bindViews(new ViewHolder(view));
        setContentView(view);
        //做位置处理
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));

        // The design_bottom_sheet container and its behavior exist only after setContentView,
        // which is why this lookup follows it. A peek height equal to the display height in pixels
        // keeps the collapsed state from showing only part of the sheet. The parent of the root is
        // that container, and clearing its color lets the layout's own background show.
        mBehavior.setPeekHeight(metrics.heightPixels);
        //背景设为透明
        ((View) view.getParent())
                .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

    }


    public static class ViewHolder {
        /**
         * Maps view ids to views; a missing id stores null, so that id is searched again on every
         * call.
         */
        private SparseArray<View> views = new SparseArray<>();
        private View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * Searches the root only on the first request for an id, e.g. two calls with R.id.confirm
         * cost one findViewById.
         */
        public View findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = rootView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }
    }
}
