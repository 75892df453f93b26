/*
 * A TextView movement method that keeps state from ACTION_DOWN to ACTION_UP. On a press it finds
 * the ClickableSpan under the finger, selects it and paints a BackgroundColorSpan over it. On
 * release it calls that span's onClick and removes the highlight and selection. Other actions
 * except move remove the highlight. Every event is then passed to Touch.onTouchEvent for
 * scrolling.
 */
package com.peldelin.juxiao.topic.record.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.peldelin.juxiao.App;

public class HighlightMovementMethod extends BaseMovementMethod {

  public final String tag = HighlightMovementMethod.class.getSimpleName();
  /**
   * A colour resource id, not a colour value; it is used both as a background resource and in
   * place of highlightColor.
   */
  public static final int TRANSPARENT_COLOR = android.R.color.transparent;
  /**
   * Span被点击后的背景颜色
   */
  private BackgroundColorSpan highlightSpan;
  /**
   * Spans found on the last ACTION_DOWN; ACTION_UP reads this array to decide whether to fire a
   * click.
   */
  private ClickableSpan[] clickableSpans;
  /**
   * 是否处理TextView的touch事件
   */
  private boolean touchable = true;
  /**
   * 按下非Span区域时TextView的背景
   */
  private int backgroundRes;
  /**
   * Also a resource id, which is resolved through the app context's resources when the highlight
   * is created.
   */
  private int highlightColor;

  /**
   * With both values transparent, the pressed span shows no visible highlight.
   */
  public HighlightMovementMethod() {
    this.backgroundRes = TRANSPARENT_COLOR;
    this.highlightColor = TRANSPARENT_COLOR;
  }

  public HighlightMovementMethod(int highlightColor) {
    this.highlightColor = highlightColor;
    this.backgroundRes = TRANSPARENT_COLOR;
  }

  public HighlightMovementMethod(int highlightColor, int backgroundRes) {
    this.highlightColor = highlightColor;
    this.backgroundRes = backgroundRes;
  }

  /**
   * true after a press outside any span and false after a press on a span; this class only writes
   * it.
   */
  public boolean getTouchable() {
    return touchable;
  }

  private void setTouchable(boolean touchable) {
    this.touchable = touchable;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      // Converts the touch point to layout coordinates by removing padding and adding scroll. For
      // example, x 120 with left padding 20 and scrollX 0 gives 100.
      int x = (int) event.getX();
      int y = (int) event.getY();

      x -= widget.getTotalPaddingLeft();
      y -= widget.getTotalPaddingTop();

      x += widget.getScrollX();
      y += widget.getScrollY();

      Layout layout = widget.getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);

      // A zero-width range returns every ClickableSpan that covers that offset; only the first is
      // used.
      clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);

      if (clickableSpans.length > 0) {
        setTouchable(false);
        Selection.setSelection(buffer,
            buffer.getSpanStart(clickableSpans[0]),
            buffer.getSpanEnd(clickableSpans[0]));
        // A new highlight span is made on each press and replaces the reference to the previous
        // one.
        highlightSpan = new BackgroundColorSpan(App.appContext.getResources().getColor(highlightColor));
        buffer.setSpan(highlightSpan,
            buffer.getSpanStart(clickableSpans[0]),
            buffer.getSpanEnd(clickableSpans[0]),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        setTouchable(true);
        // Pressing outside any span sets the whole TextView background to backgroundRes.
        widget.setBackgroundResource(backgroundRes);
      }
    } else if (action == MotionEvent.ACTION_UP) {
      // Move events do nothing, so releasing anywhere after pressing on a span still fires that
      // span's click.
      if (clickableSpans.length > 0) {
        clickableSpans[0].onClick(widget);

        if (null != highlightSpan)
          buffer.removeSpan(highlightSpan);
      }
      Selection.removeSelection(buffer);
      // Resets to transparent, not to backgroundRes.
      widget.setBackgroundResource(TRANSPARENT_COLOR);
    } else if (action == MotionEvent.ACTION_MOVE) {

    } else {
      // Reached for actions such as ACTION_CANCEL, which remove the highlight but leave the
      // selection in place.
      if (null != highlightSpan)
        buffer.removeSpan(highlightSpan);
      widget.setBackgroundResource(TRANSPARENT_COLOR);
    }
    // The result always comes from Touch.onTouchEvent, whatever the branch above did.
    return Touch.onTouchEvent(widget, buffer, event);
  }
}
