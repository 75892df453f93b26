/*
 * Shows each ReplyEntity as one spanned line, "sender: @mentioned content" followed by a grey
 * relative time, with tappable name spans. A limit ends load-more once enough replies are loaded,
 * and getRowCount gives a row count for a three-column grid.
 */
package com.peldelin.juxiao.topic.record;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.ReplyEntity;
import com.peldelin.juxiao.topic.record.span.ReplySpan;
import com.peldelin.juxiao.topic.record.span.SpanClickLogger;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;

import java.util.List;

public class ReplyAdapter extends BaseRecyclerAdapter<ReplyEntity, BaseViewHolder> {

  /**
   * Defaults to 0, so until setLimit is called the first bind ends load-more, because 0 is never
   * greater than the data size.
   */
  private int limit;

  public ReplyAdapter(@Nullable List<ReplyEntity> data) {
    super(R.layout.item_reply, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ReplyEntity item) {
    // Any exception thrown while building or setting the text is caught and dropped, and the limit
    // check below is then skipped for that bind.
    try {
      helper.setText(R.id.content, buildReplyText(item));

      // Checked on every bind; for example, with limit 20 and 20 replies loaded, load-more ends.
      if (limit <= getData().size()) {
        loadMoreEnd();
      }
    } catch (Exception ignored) {
    }
  }


  public void setLimit(int limit) {
    this.limit = limit;
  }

  /**
   * Rounds the count up to a multiple of three, then adds one row. For example, 7 items give rem 1
   * and space 2, (7 + 2) / 3 = 3, plus 1 is 4. Six items give 3, and zero items give 1.
   */
  public int getRowCount() {
    int count = getData().size();
    int rem = count % 3;
    int space =
        rem == 0 ? 0 : 3 - rem;

    return (count + space) / 3 + 1;
  }

  private CharSequence buildReplyText(ReplyEntity reply) {
    SpannableStringBuilder buffer = new SpannableStringBuilder();

    // The shown name comes from UserManager using both username and deviceId. The int given to the
    // span is 0 for the sender and 1 for the mentioned user, and it reaches the click listener
    // unchanged.
    SpannableString username = createUserSpan(UserManager.getInstance().getOtherUserName(reply.username, reply.deviceId), 0);
    buffer.append(username);
    buffer.append(": ");

    // The mention is added only when the at-user object exists and atUid is positive; otherwise
    // the content follows the colon directly.
    if (null != reply.atUser && reply.atUid > 0) {
      buffer.append("@");

      SpannableString atString = createUserSpan(reply.atUser.username, 1);
      buffer.append(atString).append(" ");
    }

    buffer.append(reply.content);

    // Six spaces separate the content from the time text.
    buffer.append("      ");
    buffer.append(formatTime(reply.createTime));
    // Returned as it is, so the text passed to setText keeps the colour and click spans.
    return buffer;
  }

  @NonNull
  private SpannableString formatTime(long createTime) {
    // The whole relative-time string is coloured, and the exclusive-exclusive flags keep text
    // appended later from taking the colour.
    SpannableString string = new SpannableString(TimeUtils.getFriendlyTimeSpanByNowNotTime(createTime));
    string.setSpan(new ForegroundColorSpan(Color.parseColor("#5c6b92")),
        0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return string;
  }

  @NonNull
  private SpannableString createUserSpan(String username, int position) {
    SpannableString spannableString = new SpannableString(username);

    // The click logger gets the same SpannableString the span is set on and an empty label, so a
    // tap toasts the name followed by the fixed suffix.
    ReplySpan userSpan = new ReplySpan(new SpanClickLogger(spannableString, ""), position);
    spannableString.setSpan(userSpan,
        0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return spannableString;
  }

}
