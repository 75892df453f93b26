/*
 * A ClickableSpan that sends clicks to a SpanClickListener with the int it was built with, and
 * draws its text in text_gray with no underline or shadow. ReplyAdapter gives 0 for the sender and
 * 1 for the mentioned user.
 */
package com.peldelin.juxiao.topic.record.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;

public class ReplySpan extends ClickableSpan implements View.OnClickListener {

  private final SpanClickListener callback;
  private int position;

  public ReplySpan(SpanClickListener spanClickListener, int position) {
    this.callback = spanClickListener;
    this.position = position;
  }

  @Override
  public void onClick(View widget) {
    // The stored int is passed through unchanged. Because the class also implements
    // View.OnClickListener, this method serves both roles.
    callback.onSpanClick(position);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // super applies the default link styling first, and the lines below override its colour and
    // underline.
    super.updateDrawState(ds);
    ds.setColor(ContextCompat.getColor(App.appContext, R.color.text_gray));
    ds.setUnderlineText(false);
    ds.clearShadowLayer();
  }
}
