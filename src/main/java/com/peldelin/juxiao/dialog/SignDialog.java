/*
 * Bottom sheet that shows the sign layout nearly full screen with a close button. onCreate
 * inflates the layout and sets the peek height to the display height, so the collapsed state
 * already shows the whole content. It then makes the sheet frame's background transparent and
 * sizes the inner container to 90% of screen height and the full screen width.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.utils.Utils;

public class SignDialog extends BottomSheetDialog {

    private Context context;

    public SignDialog(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public SignDialog(@NonNull Context context, int theme) {
        super(context, theme);
        setContext(context);
    }

    protected SignDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's own layout_ attributes are ignored and the
        // sheet container supplies its layout params on setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int height = dm.heightPixels;
        setContentView(view);
        // The bottom-sheet frame exists only after setContentView, which is why the behavior is
        // fetched after that call.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(findViewById(R.id.design_bottom_sheet));
        behavior.setPeekHeight(height);
        ((View) view.getParent()).setBackgroundColor(ContextCompat.getColor(context,
                android.R.color.transparent));
        setupViews(view);
    }

    private void setupViews(View view) {
        view.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));

        View container = view.findViewById(R.id.container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Edited in place before the first layout pass, e.g. a 2000 px tall screen gives an 1800
        // px container.
        lp.height = (int) (Utils.getScreenHeight() * 0.9);
        lp.width = Utils.getScreenWidth();
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
