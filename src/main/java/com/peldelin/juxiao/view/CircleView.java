/*
 * Draws one circle centered in the view, either filled or outlined, in one color. Each setter
 * stores its value and calls invalidate, so onDraw repaints with the new state. The stroke width
 * is read from a dimension resource once, when any of the constructors runs.
 */
package com.peldelin.juxiao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;

public class CircleView extends View {
    private int color = Color.WHITE;
    private boolean filled = true;
    private Paint paint;
    private float strokeWidth;

    public CircleView(Context context) {
        super(context);
        initPaint();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Kept in a field because onDraw also uses it to shrink the radius.
        strokeWidth = getResources().getDimension(R.dimen.divider_size_change);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setFill(boolean isFill) {
        this.filled = isFill;
        invalidate();
    }

    public void setColorAndFill(int color, boolean isFill) {
        this.color = color;
        this.filled = isFill;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        // The radius is half the width minus half the stroke, so an outline drawn centered on that
        // radius ends at the view edge. Example: width 40 and stroke 4 give center 20 and radius
        // 18, with the outer stroke edge at 20. The same inset also applies in fill mode. The
        // center uses integer division, so a width of 41 gives 20. Height only places the center
        // and never limits the radius.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2-strokeWidth/2, paint);
    }
}
