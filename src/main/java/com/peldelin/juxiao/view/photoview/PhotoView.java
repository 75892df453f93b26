/*
 * Shows a drawable that is first fitted and centred in the view. The user can zoom it with a pinch
 * or a double tap, and drag it while zoomed. baseMatrix holds the fit and zoomMatrix holds the
 * user's changes. applyMatrix combines the two, moves the image so it stays over the view, and
 * stores that move in zoomMatrix. A new drawable or a new size clears the zoom or refits the
 * image. When zoomed or pinched, the parent is asked not to intercept touches.
 */
package com.peldelin.juxiao.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the centre and lets the user zoom it with two fingers or a
 * double tap, and drag it while zoomed. A single tap performs the click.
 */
public class PhotoView extends ImageView {

    /**
     * Upper limit of the zoom on top of the fitted size; the lower limit is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * baseMatrix fits the image in the view; zoomMatrix holds the user's zoom and drag on top.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are applied to it, so its X scale is the zoom factor.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix only takes effect with MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the step so the total zoom stays between 1 and 4: at zoom 3 a raw factor
                // of 2 becomes 4/3, which ends at exactly 4.
                factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The small margin absorbs float rounding; a second double tap on a zoomed image
                // returns it to the fit.
                if (getScale() > 1.01f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // An image that is not zoomed is not dragged, and no drag is applied while a pinch
                // is running.
                if (getScale() <= 1.01f || scaleDetector.isInProgress()) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from ImageView's constructor, before the detectors exist.
        if (gestureDetector != null) {
            zoomMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is rebuilt on each size change, while the zoom
        // is kept.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the pager must not take the drag away.
        if (getParent() != null) {
            // A pager may take the gesture only at fitted size with one finger.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, a zero-sized one or no room yet, the base stays identity until the
        // next size change or image.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // CENTER keeps the aspect ratio: a 200 by 100 image in a 400 by 400 area scales by 2
            // to 400 by 200, placed 100 down.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image over the view: an image smaller than the view is centred, a larger
     * one cannot be dragged past its edges.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = edgeOffset(rect.left, rect.right, viewWidth);
            float dy = edgeOffset(rect.top, rect.bottom, viewHeight);
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected position.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis that puts the image span [start, end] right over [0, size].
     */
    private static float edgeOffset(float start, float end, float size) {
        if (end - start <= size) {
            // An image no wider than the view is centred: span 20 to 320 in a 400 view shifts by
            // 50 - 20 = 30.
            return (size - (end - start)) / 2 - start;
        }
        // A wider image with a gap on the left is moved back so its left edge is at 0.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
