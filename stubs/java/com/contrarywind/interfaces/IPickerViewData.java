/*
 * Small replacement written for this project; it is not the code of the Android-PickerView library
 * (com.bigkoo.pickerview / com.contrarywind). It holds only the members the app uses, under the
 * library's public names.
 */
package com.contrarywind.interfaces;

/** An item that gives its own label in a picker column; other items show toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
