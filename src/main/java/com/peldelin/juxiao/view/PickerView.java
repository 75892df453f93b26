/*
 * Builds a bottom-sheet dialog in code: a bar with cancel, title and confirm, then four
 * NumberPicker wheels with a "-" between the second and third. Callers fill the wheels with
 * setPicker, optionally preselect with setSelectOptions, then show it. On confirm the dialog
 * closes and passes the wheel values, which are list indexes, to the listener. Hidden wheels
 * report 0.
 */
package com.peldelin.juxiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peldelin.juxiao.view.listener.OptionsListener;

import java.util.List;

/**
 * Bottom dialog with up to four wheels over lists of labels (two for a time, four for a time
 * span), a title, and cancel / confirm. Confirm closes it and hands the chosen indexes to the
 * OptionsListener.
 */
public class PickerView extends Dialog {

    /**
     * Index 0 and 1 form the first pair and 2 and 3 the second. The separator sits between the
     * pairs.
     */
    private final NumberPicker[] wheels = new NumberPicker[4];
    private final TextView separator;
    private final OptionsListener listener;

    PickerView(Context context, String title, OptionsListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp in pixels, used for all text padding and for the side and bottom padding of the
        // wheel row.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = createText(context, context.getString(android.R.string.cancel), padding);
        cancel.setOnClickListener(v -> dismiss());
        TextView titleView = createText(context, title, padding);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        TextView confirm = createText(context, context.getString(android.R.string.ok), padding);
        confirm.setOnClickListener(this::onConfirm);
        bar.addView(cancel);
        // Weight 1 with width 0 lets the title take all space between cancel and confirm.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        columns.setPadding(padding, 0, padding, padding);
        separator = createText(context, "-", padding);
        for (int i = 0; i < wheels.length; i++) {
            // Adding the separator just before the third wheel places it between the two pairs.
            if (i == 2) {
                columns.addView(separator);
            }
            wheels[i] = new NumberPicker(context);
            // Blocks focus to the picker's inner text field, so tapping a wheel does not open the
            // keyboard.
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            columns.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(columns);

        // Must come before setContentView, because a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame. With bottom gravity and
            // full width the white root looks like a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView createText(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(0xFF5460FE);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * One list per wheel; a null list hides its wheel (and the separator when the last two are
     * null).
     */
    public void setPicker(List<String> options1, List<String> options2, List<String> options3,
                          List<String> options4) {
        List<?>[] lists = {options1, options2, options3, options4};
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = wheels[i];
            // An empty list hides its wheel just like null.
            if (lists[i] == null || lists[i].isEmpty()) {
                wheel.setVisibility(View.GONE);
                continue;
            }
            wheel.setVisibility(View.VISIBLE);
            // Clears the old labels before changing the range. For example, with 3 old labels and
            // 5 new ones, setMaxValue(4) would otherwise point past the old array.
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(lists[i].size() - 1);
            wheel.setDisplayedValues(lists[i].toArray(new String[0]));
        }
        // Follows only the third wheel, so the separator shows exactly when the second pair's
        // first wheel is visible.
        separator.setVisibility(wheels[2].getVisibility());
    }

    /**
     * NumberPicker keeps values within its min and max, so an index past a list lands on the
     * nearest end.
     */
    public void setSelectOptions(int option1, int option2) {
        wheels[0].setValue(option1);
        wheels[1].setValue(option2);
    }

    /**
     * Fills the first pair through the two-argument overload, then the second pair.
     */
    public void setSelectOptions(int option1, int option2, int option3, int option4) {
        setSelectOptions(option1, option2);
        wheels[2].setValue(option3);
        wheels[3].setValue(option4);
    }

    /**
     * Dismisses before notifying, so the dialog closes even when the listener is null or throws.
     */
    private void onConfirm(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        int[] selected = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            // A hidden wheel keeps its old value, so 0 is reported instead. For example, a
            // two-wheel time picker at 08 and 30 reports 8, 30, 0, 0.
            selected[i] = wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getValue() : 0;
        }
        // Both callbacks run on every confirm. The options form gets the first three indexes, and
        // the time form gets all four.
        listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        listener.onTimeSelect(selected[0], selected[1], selected[2], selected[3], v);
    }
}
