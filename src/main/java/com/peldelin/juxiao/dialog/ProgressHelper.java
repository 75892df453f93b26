/*
 * Holds display settings for a ProgressWheel spinner and pushes them onto whichever wheel is
 * attached. Every setter stores its value and then calls applyToWheel, which copies only the
 * values that differ from the wheel's current ones. Settings made before a wheel is attached are
 * therefore applied in one pass by setProgressWheel. With no wheel attached, the setters only
 * update the fields.
 */
package com.peldelin.juxiao.dialog;

import android.content.Context;

import com.peldelin.juxiao.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 圆形Loading辅助类
 */
public class ProgressHelper {

    private int barWidth;
    private int barColor;
    private int rimWidth;
    private int rimColor;
    //自旋
    private boolean spinning = true;
    /**
     * Starts at -1. Whether a change is animated or applied at once depends on instantProgress at
     * the moment applyToWheel runs.
     */
    private float progress;
    //即刻progress
    private boolean instantProgress;

    private float spinSpeed = 0.75f;

    private int circleRadius;

    private ProgressWheel progressWheel;

    public ProgressHelper(Context context) {
        // One pixel wider than the common circle width dimension, e.g. 4 px becomes 5 px; the rim
        // starts with width 0 and color 0, which is fully transparent.
        barWidth = (context.getResources().getDimensionPixelSize(R.dimen.common_circle_width) + 1);
        barColor = context.getResources().getColor(R.color.color_green);
        rimWidth = 0;
        rimColor = 0;
        instantProgress = false;
        progress = -1;
        circleRadius = context.getResources().getDimensionPixelOffset(R.dimen.progress_circle_radius);
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
        // Applies all stored settings to the new wheel. Because spinning defaults to true,
        // attaching a wheel starts it spinning unless stopSpinning was called first.
        applyToWheel();
    }

    /**
     * 给圆形加载控件注入注入的参数
     */
    private void applyToWheel() {
        if (progressWheel != null) {
            // Spin state is checked in both directions, so repeated calls never restart a wheel
            // that is already spinning or stop one that is already stopped.
            if (!spinning && progressWheel.isSpinning()) {
                progressWheel.stopSpinning();
            } else if (spinning && !progressWheel.isSpinning()) {
                progressWheel.spin();
            }
            if (spinSpeed != progressWheel.getSpinSpeed()) {
                progressWheel.setSpinSpeed(spinSpeed);
            }
            if (barWidth != progressWheel.getBarWidth()) {
                progressWheel.setBarWidth(barWidth);
            }
            if (barColor != progressWheel.getBarColor()) {
                progressWheel.setBarColor(barColor);
            }
            if (rimWidth != progressWheel.getRimWidth()) {
                progressWheel.setRimWidth(rimWidth);
            }
            if (rimColor != progressWheel.getRimColor()) {
                progressWheel.setRimColor(rimColor);
            }
            // Progress is sent only when it changed, so passing the wheel's current value to
            // setInstantProgress does nothing.
            if (progress != progressWheel.getProgress()) {
                if (instantProgress) {
                    progressWheel.setInstantProgress(progress);
                } else {
                    progressWheel.setProgress(progress);
                }
            }
            if (circleRadius != progressWheel.getCircleRadius()) {
                progressWheel.setCircleRadius(circleRadius);
            }
        }
    }

    public void resetWheel() {
        if (progressWheel != null) {
            progressWheel.resetCount();
        }
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void startSpinning() {
        spinning = true;
        applyToWheel();
    }

    public void stopSpinning() {
        spinning = false;
        applyToWheel();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clears the instant flag, so this call, and any later push from another setter, uses the
        // animated setProgress path until setInstantProgress is called again.
        instantProgress = false;
        this.progress = progress;
        applyToWheel();
    }

    public void setInstantProgress(float progress) {
        this.progress = progress;
        this.instantProgress = true;
        applyToWheel();
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        applyToWheel();
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        applyToWheel();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        applyToWheel();
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        applyToWheel();
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        applyToWheel();
    }

    public float getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
        applyToWheel();
    }
}
