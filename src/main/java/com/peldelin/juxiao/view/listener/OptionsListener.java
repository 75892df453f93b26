package com.peldelin.juxiao.view.listener;

import android.view.View;

/**
 * Confirm callback of PickerView, with the chosen row index of each column. Both methods are
 * called on confirm; columns that are not shown give 0.
 */
public interface OptionsListener {

    void onOptionsSelect(int option1, int option2, int option3, View v);

    void onTimeSelect(int option1, int option2, int option3, int option4, View v);
}
