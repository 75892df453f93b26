/*
 * A callback for a tapped span, which receives the int the span was built with.
 */
package com.peldelin.juxiao.topic.record.span;

public interface SpanClickListener {
  void onSpanClick(int id);
}
