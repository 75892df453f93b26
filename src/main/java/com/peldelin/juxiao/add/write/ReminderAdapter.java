/*
 * Shows up to three reminder strings plus an add cell in one RecyclerView. getItemCount and
 * getItemViewType together decide the layout. With no data there is a single add cell, with
 * exactly three reminders there is none, and otherwise the add cell follows the last reminder.
 * Each cell shows either the reminder text with a close button or only the add button, and clicks
 * are forwarded to the ReminderListener.
 */
package com.peldelin.juxiao.add.write;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;

import java.util.List;

public class ReminderAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {

  private static final int TYPE_ITEM = 1;
  private static final int TYPE_ADD = 2;

  public ReminderAdapter(@Nullable List<String> data) {
    super(R.layout.item_add_reminder, data);
  }

  @Override protected void convert(BaseViewHolder helper, String item) {
    bindReminder(helper, item);
  }

  /**
   * Bypasses the base adapter's own binding and sends every position through bindItem.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((BaseViewHolder) holder, position);
  }

  protected void bindReminder(final BaseViewHolder holder, String item) {
    TextView text = (TextView) holder.getView(R.id.reminder);
    text.setVisibility(View.VISIBLE);
    text.setText(item);
    holder.setOnClickListener(R.id.close, view -> ReminderAdapter.this.onRemoveClick(holder, view));
    holder.setGone(R.id.close, false);
    holder.setGone(R.id.add, true);
  }

  private void onRemoveClick(final BaseViewHolder holder, View view) {
    if (listener != null) {
      // The position comes from getAdapterPosition, so it reflects the list at the moment of the
      // click.
      listener.onRemove(view, holder.getAdapterPosition());
    }
  }

  private void bindAddButton(final BaseViewHolder helper) {
    helper.setGone(R.id.add, false);
    helper.setGone(R.id.reminder, true);
    helper.setOnClickListener(R.id.add, ReminderAdapter.this::onAddClick);
  }

  private void onAddClick(final View view) {
    if (listener != null) {
      listener.onAdd();
    }
  }

  @Override public void bindItem(final BaseViewHolder holder, final int position) {
    try {
      if (holder.getItemViewType() != TYPE_ADD) {
        // Subtracts the header count from the position to get the data index.
        bindReminder(holder, getItem(position - getHeaderLayoutCount()));
      } else {
        bindAddButton(holder);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With two reminders, positions 0 and 1 are TYPE_ITEM and position 2 is TYPE_ADD; with three,
   * every position is TYPE_ITEM.
   */
  @Override public int getItemViewType(final int position) {
    if (getData().size() == 0) {
      return TYPE_ADD;
    }
    if (getData().size() == 3) {
      return TYPE_ITEM;
    }
    if(position < getData().size()) {
      return TYPE_ITEM;
    }
    return TYPE_ADD;
  }

  @Override public int getItemCount() {
    int size = getData().size();
    if (size == 0) {
      return 1;
    }
    if (size == 3) {
      return size;
    }
    return size + 1;
  }

  private ReminderListener listener;

  public void setOnReminderListener(ReminderListener listener) {
    this.listener = listener;
  }

  public interface ReminderListener {

    void onAdd();

    void onRemove(View view, int position);
  }
}
