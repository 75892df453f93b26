/*
 * Fills the view with a rounded rectangle painted by a left-to-right linear gradient, with the
 * corner radius taken from a dimension resource. The default colors are the primary and
 * primary-dark color resources, read when the field initializer runs after the View super
 * constructor. setGradientColors replaces the array and repaints. A new shader is built in every
 * onDraw, so the gradient always spans the current width.
 */
package com.peldelin.juxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;

public class GradientCard extends View {
    private Paint paint;
    private int[] gradientColors = new int[]{ContextCompat.getColor(getContext(), R.color.colorPrimary), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)};

    public GradientCard(Context context) {
        super(context);
        initPaint();
    }

    public GradientCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GradientCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * The array is kept by reference, so later edits to it appear on the next redraw.
     * LinearGradient needs at least two colors.
     */
    public void setGradientColors(int[] gradientColors){
        this.gradientColors = gradientColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Null positions spread the colors evenly, and CLAMP holds the end colors beyond the ends.
        // Example: with two colors and width 300, x=0 is the first color, x=300 the second, and
        // x=150 halfway between them.
        Shader shader = new LinearGradient(0, 0, width, 0, gradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, width, height), getResources().getDimension(R.dimen.card_radius), getResources().getDimension(R.dimen.card_radius), paint);
    }
}
