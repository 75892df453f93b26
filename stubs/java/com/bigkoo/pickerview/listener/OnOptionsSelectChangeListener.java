/*
 * Small replacement written for this project; it is not the code of the Android-PickerView library
 * (com.bigkoo.pickerview / com.contrarywind). It holds only the members the app uses, under the
 * library's public names.
 */
package com.bigkoo.pickerview.listener;

/** Called when a column settles on a new item, with the index shown in each column. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
