/*
 * Shows a category's items as a multi-choice list. A tap only flips isChecked and rebinds that
 * row; convert then adds or removes the item from checkedItems and tells the change listener
 * whether any item is checked, which drives the Next button. checkedItems therefore holds only
 * checked items whose rows have been bound.
 */
package com.peldelin.juxiao.guide;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.GuideItemEntity;

import java.util.ArrayList;
import java.util.List;

public class GuideChildAdapter extends BaseRecyclerAdapter<GuideItemEntity, BaseViewHolder> {

    private OnChangeListener changeListener;

    /**
     * Shared with the activity through getCheckedItems, which returns this same list rather than a
     * copy.
     */
    private List<GuideItemEntity> checkedItems = new ArrayList<>();

    public GuideChildAdapter(@Nullable List<GuideItemEntity> data) {
        super(R.layout.item_guide_child, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GuideItemEntity item) {
        TextView content = (TextView) holder.getView(R.id.content);
        content.setTextColor(Color.WHITE);
        content.setText(item.title);
        if (item.isChecked) {
            content.setBackgroundResource(R.drawable.bg_radius_green);
            // rebinding the same row must not add it twice
            if (!checkedItems.contains(item)) {
                checkedItems.add(item);
            }
        } else {
            content.setBackgroundResource(R.drawable.bg_radius_white_line);
            // Removing an item that was never added leaves the list unchanged.
            checkedItems.remove(item);
        }

        content.setOnClickListener(v -> onItemToggled(item, holder, v));


        if (changeListener != null) {
            changeListener.onChange(!checkedItems.isEmpty());
        }
    }

    private void onItemToggled(GuideItemEntity item, BaseViewHolder holder, View v) {
        item.isChecked = !item.isChecked;
        // The holder's position is read at tap time, so the row rebinds at its current position.
        notifyItemChanged(holder.getAdapterPosition());
    }

    public List<GuideItemEntity> getCheckedItems() {
        return checkedItems;
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnChangeListener {
        void onChange(boolean enabled);
    }

}
