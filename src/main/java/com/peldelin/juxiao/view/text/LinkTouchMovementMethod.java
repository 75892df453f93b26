/*
 * Makes ColorClickableSpan links in a TextView respond to touch. A down event over a span marks it
 * pressed and selects its text, a move onto other text clears both, and an up event clears them
 * and clicks the span still pressed. The span found on the down event is kept between events.
 */
package com.peldelin.juxiao.view.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for ColorClickableSpan links: the span under a finger going down shows pressed,
 * and lifting the finger on the same span clicks it. Moving off the span cancels the press.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Span hit by the current gesture; null when the gesture started off a link or moved off it.
     */
    private ColorClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Leaving the span ends the press for good; coming back in the same gesture does not
            // press it again.
            if (pressedSpan != null && findSpan(widget, buffer, event) != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Any other action, such as up or cancel, clears the press; only an up event clicks.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                if (action == MotionEvent.ACTION_UP) {
                    pressedSpan.onClick(widget);
                }
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every event is consumed, including touches that never hit a link.
        return true;
    }

    private ColorClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width range returns the spans covering that character; when spans overlap, the
        // first one returned wins.
        ColorClickableSpan[] spans = buffer.getSpans(offset, offset, ColorClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
