/*
 * Small replacement written for this project; it is not the code of the Android-PickerView library
 * (com.bigkoo.pickerview / com.contrarywind). It holds only the members the app uses, under the
 * library's public names.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called when the picker's submit button is pressed, with the index chosen in each column. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
