/*
 * Plays a success animation: startTickAnimation drives an 800 ms ValueAnimator from 0 to 1 into
 * progress and redraws on each frame. onDraw turns progress into a green disc that grows during
 * the first half and a white tick traced along its path during the second half. TickViewConfig
 * supplies the colours read at every draw and the listener told when the animator starts and ends.
 * progress starts at 1, so before any animation the finished tick is shown. Detaching from the
 * window cancels a running animation.
 */
package com.peldelin.juxiao.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A green disc that grows from the centre, then a white tick drawn stroke by stroke. The listener
 * in getConfig() hears when the animation starts and ends.
 */
public class TickView extends View {

    /**
     * Total run time, so the disc grows for 400 ms and the tick then takes the other 400 ms.
     */
    private static final long DURATION_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path drawPath = new Path();
    private final TickViewConfig config = new TickViewConfig();
    /**
     * Null until the first start; each start replaces it with a new animator.
     */
    private ValueAnimator animator;
    /**
     * 0 to 1: the first half grows the disc, the second half draws the tick.
     */
    private float progress = 1f;

    public TickView(Context context) {
        super(context);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TickViewConfig getConfig() {
        return config;
    }

    public void startTickAnimation() {
        // Stops an animation still running so that two animators do not both write progress;
        // Android's cancel also delivers onAnimationEnd to the listener.
        if (animator != null) {
            animator.cancel();
        }
        // Drops to 0 at once so that a redraw before the first animator frame does not show the
        // finished tick.
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (config.listener != null) {
                    config.listener.onTickAnimationStart(TickView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (config.listener != null) {
                    config.listener.onTickAnimationEnd(TickView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The disc fills the shorter side, so in a 200 by 100 view the radius is 50.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(config.circleColor);
        // The disc reaches full size at progress 0.5; for example, progress 0.25 draws it at half
        // the radius.
        canvas.drawCircle(cx, cy, radius * Math.min(1f, progress * 2f), paint);
        // In the first half only the disc is drawn.
        if (progress <= 0.5f) {
            return;
        }
        tickPath.reset();
        // Tick corners are fractions of the radius from the centre: with radius 100 at centre
        // (100, 100) the stroke runs from (55, 102) down to (90, 135) and up to (148, 70).
        tickPath.moveTo(cx - radius * 0.45f, cy + radius * 0.02f);
        tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        tickPath.lineTo(cx + radius * 0.48f, cy - radius * 0.3f);
        PathMeasure measure = new PathMeasure(tickPath, false);
        drawPath.reset();
        // Draws the share of the tick length for the second half: progress 0.75 gives (0.75 - 0.5)
        // * 2 = 0.5, so half the tick.
        measure.getSegment(0, measure.getLength() * (progress - 0.5f) * 2f, drawPath, true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(radius * 0.12f);
        paint.setColor(config.tickColor);
        canvas.drawPath(drawPath, paint);
    }

    public static class TickViewConfig {
        private int circleColor = 0xFF4CD964;
        private int tickColor = 0xFFFFFFFF;
        private TickAnimatorListener listener;

        /**
         * Returns the same config so calls can be chained; passing null stops the start and end
         * callbacks, because both are checked for null.
         */
        public TickViewConfig setTickAnimatorListener(TickAnimatorListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface TickAnimatorListener {
        void onTickAnimationStart(TickView tickView);

        void onTickAnimationEnd(TickView tickView);
    }
}
