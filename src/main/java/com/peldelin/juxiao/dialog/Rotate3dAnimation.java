/*
 * View animation that rotates its target in 3D around the X, Y or Z axis, sweeping from
 * fromDegrees to toDegrees about a pivot point. The pivot is given either in pixels or as a
 * fraction of the view or of its parent. Absolute pivots are set at construction, and initialize
 * resolves every pivot type against the real sizes before the first frame. On each frame a Camera
 * turns the interpolated angle into a matrix, which is then shifted so the rotation happens about
 * the pivot.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.peldelin.juxiao.R;

/**
 * 绕某一轴的3d旋转动画
 */
public class Rotate3dAnimation extends Animation {
    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;
    public static final int AXIS_Z = 2;
    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;

    /**
     * One of AXIS_X, AXIS_Y or AXIS_Z; any other value leaves frames unrotated because no case in
     * applyTransformation matches it.
     */
    private int axis;

    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    private Camera camera;

    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        // This form always pivots on the view's top-left corner.
        pivotX = 0.0f;
        pivotY = 0.0f;
    }

    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        pivotXType = ABSOLUTE;
        pivotYType = ABSOLUTE;
        pivotXValue = centerX;
        pivotYValue = centerY;
        computePivots();
    }

    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;

        this.pivotXValue = pivotXValue;
        this.pivotXType = pivotXType;
        this.pivotYValue = pivotYValue;
        this.pivotYType = pivotYType;
        computePivots();
    }

    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a =
                context.obtainStyledAttributes(attrs,
                        R.styleable.Rotate3dAnimation);

        fromDegrees = a.getFloat(R.styleable.Rotate3dAnimation_fromDeg, 0.0f);
        toDegrees = a.getFloat(R.styleable.Rotate3dAnimation_toDeg, 0.0f);
        // rollType defaults to 0, the X axis; missing pivot attributes become absolute 0.
        axis = a.getInt(R.styleable.Rotate3dAnimation_rollType, 0);

        ParsedValue pvx =
                parseTypedValue(a.peekValue(R.styleable.Rotate3dAnimation_pivotX));
        pivotXType = pvx.type;
        pivotXValue = pvx.value;

        ParsedValue pvy =
                parseTypedValue(a.peekValue(R.styleable.Rotate3dAnimation_pivotY));
        pivotYType = pvy.type;
        pivotYValue = pvy.value;

        a.recycle();
        computePivots();
    }

    ParsedValue parseTypedValue(TypedValue value) {
        ParsedValue pv = new ParsedValue();

        if (value == null) {
            pv.type = ABSOLUTE;
            pv.value = 0.0f;
        } else {
            // A percentage such as 50% gives type RELATIVE_TO_SELF with value 0.5, while 50%p
            // gives RELATIVE_TO_PARENT. initialize later multiplies this value by the matching
            // size.
            if (value.type == TypedValue.TYPE_FRACTION) {
                pv.type =
                        (value.data & TypedValue.COMPLEX_UNIT_MASK)
                                == TypedValue.COMPLEX_UNIT_FRACTION_PARENT ?
                                RELATIVE_TO_PARENT : RELATIVE_TO_SELF;
                pv.value = TypedValue.complexToFloat(value.data);
            } else if (value.type == TypedValue.TYPE_FLOAT) {
                pv.type = ABSOLUTE;
                pv.value = value.getFloat();
            } else if (value.type >= TypedValue.TYPE_FIRST_INT
                    && value.type <= TypedValue.TYPE_LAST_INT) {
                pv.type = ABSOLUTE;
                pv.value = value.data;
            } else {
                pv.type = ABSOLUTE;
                pv.value = 0.0f;
            }
        }

        return pv;
    }

    /**
     * Only absolute pivots can be known before sizes exist; relative ones wait for initialize.
     */
    private void computePivots() {
        if (pivotXType == ABSOLUTE) {
            pivotX = pivotXValue;
        }
        if (pivotYType == ABSOLUTE) {
            pivotY = pivotYValue;
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, so applyTransformation relies on initialize having run
        // first, which the Animation framework does before the first frame is drawn.
        camera = new Camera();
        // For example, a RELATIVE_TO_SELF value of 0.5 on a 200 px wide view gives pivotX 100.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the already-interpolated time, e.g. 0 to 180 degrees at time 0.25 gives 45.
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * interpolatedTime);
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from piling up on the shared camera.
        camera.save();
        switch (axis) {
            case Rotate3dAnimation.AXIS_X:
                camera.rotateX(degrees);
                break;
            case Rotate3dAnimation.AXIS_Y:
                camera.rotateY(degrees);
                break;
            case Rotate3dAnimation.AXIS_Z:
                camera.rotateZ(degrees);
                break;
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Pre-translate moves the pivot to the origin before the rotation and post-translate moves
        // it back, so the view turns about the pivot rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    /**
     * A helper class that stores the value of the layout attributes
     */
    protected static class ParsedValue {
        public int type;
        public float value;
    }
}
