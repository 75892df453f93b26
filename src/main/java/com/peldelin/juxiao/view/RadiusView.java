package com.peldelin.juxiao.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The highlight circle of the record guide: a CircleView whose colour the screen sets.
 */
public class RadiusView extends CircleView {

    public RadiusView(Context context) {
        super(context);
    }

    public RadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
