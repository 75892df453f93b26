/*
 * Small replacement written for this project; it is not the code of the Matisse library
 * (com.zhihu.matisse). It opens the system image picker instead of its own screens, and holds only
 * the members the app uses, under the library's public names.
 */
package com.zhihu.matisse.listener;

/** Kept for the app's code; the system picker has no "original image" check box to report. */
public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
