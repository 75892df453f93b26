package com.peldelin.juxiao.view.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text in one colour, shown in a second colour while pressed, without underline.
 * LinkTouchMovementMethod sets the pressed state and delivers the click to onLinkClick.
 */
public abstract class ColorClickableSpan extends ClickableSpan {

    private final int normalColor;
    private final int pressedColor;
    private boolean pressed;

    public ColorClickableSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public abstract void onLinkClick(View widget);

    @Override
    public void onClick(View widget) {
        onLinkClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.setUnderlineText(false);
    }
}
