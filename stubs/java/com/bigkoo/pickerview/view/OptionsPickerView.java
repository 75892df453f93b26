/*
 * Small replacement written for this project; it is not the code of the Android-PickerView library
 * (com.bigkoo.pickerview / com.contrarywind). It holds only the members the app uses, under the
 * library's public names.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A dialog at the bottom of the screen: a title bar (cancel, title, submit) over one NumberPicker
 * for each list given. Submit reports the index shown in each column (0 for a column without a
 * list); the change listener hears about every column that settles on a new item.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final boolean[] scrolling = new boolean[3];
    private boolean changePending;
    private int option1;
    private int option2;
    private int option3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        options = pickerOptions;
        Context context = options.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColorWheel);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.bgColorTitle);
        TextView cancel = barText(context, options.textContentCancel, options.textColorCancel, 17);
        TextView title = barText(context, options.textContentTitle, options.textColorTitle, 18);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, options.textContentConfirm, options.textColorConfirm, 17);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = createWheel(context, i);
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The picker always lives in a Dialog anchored to the bottom of the window, whereas the
        // library by default adds its picker to the activity's decor view and uses a dialog only
        // when configured as one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(options.bgColorWheel));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (options.optionsSelectListener != null) {
                    // The last argument is always null here, whereas the library passes the view
                    // that was clicked.
                    options.optionsSelectListener.onOptionsSelect(current(0), current(1), current(2), null);
                }
            }
        });
        for (NumberPicker wheel : wheels) {
            wheel.setVisibility(View.GONE);
        }
    }

    /** One column over {@code optionsItems}. */
    public void setPicker(List<T> optionsItems) {
        setNPicker(optionsItems, null, null);
    }

    /** Up to three independent columns; a null list leaves its column out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        fill(wheels[0], options1Items);
        fill(wheels[1], options2Items);
        fill(wheels[2], options3Items);
        applySelection();
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        applySelection();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        applySelection();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Each column is a platform NumberPicker rather than the library's own wheel view, so its
     * look, fling and scroll-state events follow the platform widget.
     */
    private NumberPicker createWheel(Context context, final int index) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // While a column scrolls the change is reported once, when it comes to rest.
                if (scrolling[index]) {
                    changePending = true;
                } else {
                    notifyChange();
                }
            }
        });
        wheel.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                scrolling[index] = scrollState != SCROLL_STATE_IDLE;
                if (!scrolling[index] && changePending) {
                    changePending = false;
                    notifyChange();
                }
            }
        });
        return wheel;
    }

    private void notifyChange() {
        if (options.optionsSelectChangeListener != null) {
            options.optionsSelectChangeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }

    private void fill(NumberPicker wheel, List<T> items) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        if (items == null || items.isEmpty()) {
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
        wheel.setVisibility(View.VISIBLE);
    }

    private void applySelection() {
        select(wheels[0], option1);
        select(wheels[1], option2);
        select(wheels[2], option3);
    }

    private static void select(NumberPicker wheel, int index) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(index, wheel.getMaxValue())));
    }

    private int current(int column) {
        NumberPicker wheel = wheels[column];
        return wheel.getVisibility() == View.VISIBLE ? wheel.getValue() : 0;
    }

    private static TextView barText(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 16);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
