/*
 * Handles a span tap by ignoring the id and toasting the spanned text, then " &id = ", then the
 * label.
 */
package com.peldelin.juxiao.topic.record.span;

import android.text.SpannableString;

import com.peldelin.juxiao.base.ToastUtils;

public class SpanClickLogger implements SpanClickListener {

  private SpannableString text;
  private String label;

  public SpanClickLogger(SpannableString spannableString, String label) {
    this.text = spannableString;
    this.label = label;
  }

  @Override
  public void onSpanClick(int id) {
    // For example, text "abc" with the empty label from ReplyAdapter shows "abc &id = ".
    ToastUtils.showShortNow(text + " &id = " + label);
  }
}
