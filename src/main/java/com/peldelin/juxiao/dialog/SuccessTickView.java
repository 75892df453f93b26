/*
 * Draws a check mark as two rounded rectangles on a canvas rotated 45 degrees, and animates it
 * into place. draw computes the rectangle positions from the view size and the current stroke
 * widths. It also stores maxLeftRectWidth, which the animation reads. startTickAnim zeroes both
 * widths; an Animation then changes the widths and grow mode over time and calls invalidate, so
 * draw repaints each step.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.peldelin.juxiao.R;

public class SuccessTickView extends View {

    private Paint paint;
    private float maxLeftRectWidth;
    private float leftRectWidth;
    private float rightRectWidth;
    // true while the left stroke grows from the left edge
    private boolean leftRectGrowMode;
    /**
     * Declared before the dp fields so it already holds -1 when their initializers call dpToPx,
     * which then reads the real density once.
     */
    private float density = -1;
    private final float cornerRadius = dpToPx(1.2f);
    private final float strokeWidth = dpToPx(3f);
    private final float leftStrokeLength = dpToPx(15f);
    private final float rightStrokeLength = dpToPx(25f);
    private final float minLeftRectWidth = dpToPx(3.3f);
    /**
     * The right stroke overshoots its final length by 6.7 dp during the animation and then settles
     * back.
     */
    private final float maxRightRectWidth = rightStrokeLength + dpToPx(6.7f);

    public SuccessTickView(Context context) {
        super(context);
        initPaint();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_green));
        leftRectWidth = leftStrokeLength;
        rightRectWidth = rightStrokeLength;
        leftRectGrowMode = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Rotating about the center turns the horizontal short bar and the vertical long bar into
        // the two arms of a tick.
        canvas.rotate(45, width / 2, height / 2);
        //1. 确定中心点位置
        int centerX = (int) (width / 1.2);
        int centerY = (int) (height / 1.4);
        // Equals the resting right edge of the left bar, so in grow mode a full-width bar reaches
        // from 0 to exactly that edge.
        maxLeftRectWidth = (leftStrokeLength + centerX) / 2 + strokeWidth - 1;

        RectF leftRect = new RectF();
        if (leftRectGrowMode) {
            leftRect.left = 0;
            leftRect.right = leftRect.left + leftRectWidth;
            leftRect.top = (centerY + rightStrokeLength) / 2;
            leftRect.bottom = leftRect.top + strokeWidth;
        } else {
            leftRect.right = (leftStrokeLength + centerX) / 2 + strokeWidth - 1;
            leftRect.left = leftRect.right - leftRectWidth;
            leftRect.top = (centerY + rightStrokeLength) / 2;
            leftRect.bottom = leftRect.top + strokeWidth;
        }
        canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, paint);

        RectF rightRect = new RectF();
        rightRect.bottom = (centerY + rightStrokeLength) / 2 + strokeWidth - 1;
        rightRect.left = (centerX + leftStrokeLength) / 2;
        rightRect.right = rightRect.left + strokeWidth;
        rightRect.top = rightRect.bottom - rightRectWidth;
        canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, paint);
    }

    public float dpToPx(float dps) {
        if (density == -1) {
            density = getResources().getDisplayMetrics().density;
        }
        // Adds 0.5 but returns a float, e.g. 3 dp at density 2 gives 6.5 px.
        return dps * density + 0.5f;
    }

    public void startTickAnim() {
        // Both widths start at 0, so nothing is drawn until the animation passes 0.54. With a 750
        // ms duration and a 100 ms offset, that is about 505 ms after the call.
        leftRectWidth = 0;
        rightRectWidth = 0;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Times up to 0.54 change nothing. In this first phase the left bar grows from 0
                // to maxLeftRectWidth, e.g. it is half that width at 0.62; the right bar starts
                // only after 0.65.
                if (0.54 < interpolatedTime && 0.7 >= interpolatedTime) {
                    // left stroke grows, right stroke starts after 0.65
                    leftRectGrowMode = true;
                    leftRectWidth = maxLeftRectWidth * ((interpolatedTime - 0.54f) / 0.16f);
                    if (0.65 < interpolatedTime) {
                        rightRectWidth = maxRightRectWidth * ((interpolatedTime - 0.65f) / 0.19f);
                    }
                    invalidate();
                } else if (0.7 < interpolatedTime && 0.84 >= interpolatedTime) {
                    // left stroke shrinks down to its minimum, right stroke keeps growing
                    leftRectGrowMode = false;
                    leftRectWidth = maxLeftRectWidth * (1 - ((interpolatedTime - 0.7f) / 0.14f));
                    leftRectWidth = leftRectWidth < minLeftRectWidth ? minLeftRectWidth : leftRectWidth;
                    // Continues the same ramp begun at 0.65, reaching maxRightRectWidth at 0.84.
                    rightRectWidth = maxRightRectWidth * ((interpolatedTime - 0.65f) / 0.19f);
                    invalidate();
                } else if (0.84 < interpolatedTime && 1 >= interpolatedTime) {
                    // both strokes settle to their final lengths
                    leftRectGrowMode = false;
                    // fraction goes from 0 to 1 across the last phase, moving the left bar from
                    // its minimum to leftStrokeLength and the right bar from its overshoot back to
                    // rightStrokeLength.
                    float fraction = (interpolatedTime - 0.84f) / 0.16f;
                    leftRectWidth = minLeftRectWidth + (leftStrokeLength - minLeftRectWidth) * fraction;
                    rightRectWidth = rightStrokeLength + (maxRightRectWidth - rightStrokeLength) * (1 - fraction);
                    invalidate();
                }
            }
        };
        tickAnim.setDuration(750);
        tickAnim.setStartOffset(100);
        startAnimation(tickAnim);
    }
}
