/*
 * Draws a circle centered in the view, filled with a horizontal linear gradient that runs from the
 * first color at the left edge to the last color at the right. The default colors are the primary
 * and primary-dark resources. setGradientColors swaps the array and repaints, and each onDraw
 * builds a new shader for the current width.
 */
package com.peldelin.juxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;

public class GradientCircle extends View {
    private Paint paint;
    private int[] gradientColors = new int[]{ContextCompat.getColor(getContext(), R.color.colorPrimary), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)};

    public GradientCircle(Context context) {
        super(context);
        initPaint();
    }

    public GradientCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GradientCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setGradientColors(int[] gradientColors){
        this.gradientColors = gradientColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The gradient spans x from 0 to width, which matches the circle's horizontal extent.
        Shader shader = new LinearGradient(0, 0, width, 0, gradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // The radius is half the width with no inset, so the circle touches the left and right
        // edges. Height only sets the vertical center: a 100x60 view gives center (50,30) and
        // radius 50, and the top and bottom are cut off.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);
    }
}
