/*
 * Renders a list of WeekStatus days as toggle chips. A tap flips the item's checked flag in place,
 * redraws that row and tells the WeekChangeListener whether every day is now checked.
 * getCheckedDays later collects the selected days.
 */
package com.peldelin.juxiao.add.write;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.WeekStatus;

import java.util.ArrayList;
import java.util.List;

public class WeekAdapter extends BaseRecyclerAdapter<WeekStatus, BaseViewHolder> {

  public WeekAdapter(@Nullable List<WeekStatus> data) {
    super(R.layout.item_week, data);
  }

  @Override protected void convert(BaseViewHolder helper, final WeekStatus item) {
    TextView text = (TextView) helper.getView(R.id.content);
    if (item.checked) {
      text.setBackgroundResource(R.drawable.bg_radius_green);
      text.setTextColor(Color.WHITE);
    } else {
      text.setBackgroundResource(R.drawable.bg_light);
      text.setTextColor(ContextCompat.getColor(context, R.color.color_99));
    }
    text.setText(item.title);
    text.setOnClickListener(view -> WeekAdapter.this.toggleChecked(item, helper, view));
  }

  /**
   * Mutates the WeekStatus object held in the adapter's data, so the caller's list sees the
   * change.
   */
  private void toggleChecked(WeekStatus item, BaseViewHolder holder, View view) {
    item.checked = !item.checked;
    notifyItemChanged(holder.getAdapterPosition());
    if (listener != null) {
      listener.onChanged(isAllChecked());
    }
  }

  /**
   * Returns true for an empty list, because no unchecked day is found.
   */
  private boolean isAllChecked() {
    for (WeekStatus week : getData()) {
      if (!week.checked) {
        return false;
      }
    }
    return true;
  }

  private List<WeekStatus> checkedDays;

  /**
   * The same list instance is cleared and refilled on each call, so a list returned earlier
   * changes on the next call; checked days keep their data order.
   */
  public List<WeekStatus> getCheckedDays() {
    if (checkedDays == null) {
      checkedDays = new ArrayList<>();
    } else {
      checkedDays.clear();
    }
    for (WeekStatus week : getData()) {
      if (week.checked) {
        checkedDays.add(week);
      }
    }
    return checkedDays;
  }

  private WeekChangeListener listener;

  public void setOnChangeListener(WeekChangeListener listener) {
    this.listener = listener;
  }

  public interface WeekChangeListener {

    void onChanged(boolean allChecked);
  }
}
