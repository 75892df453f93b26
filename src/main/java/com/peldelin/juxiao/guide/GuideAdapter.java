/*
 * Shows guide categories as a single-choice list. A tap unchecks the previously tapped entity,
 * checks the new one, rebinds every row so its colors follow isChecked, then passes the entity to
 * the item click listener.
 */
package com.peldelin.juxiao.guide;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.GuideEntity;

import java.util.List;

public class GuideAdapter extends BaseRecyclerAdapter<GuideEntity, BaseViewHolder> {

    /**
     * Only the entity chosen through a tap; it starts null, so a category already marked checked
     * in the data stays checked after the first tap.
     */
    private GuideEntity selected;
    private OnItemClickListener itemClickListener;

    public GuideAdapter(@Nullable List<GuideEntity> data) {
        super(R.layout.item_guide, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GuideEntity item) {
        TextView content = (TextView) holder.getView(R.id.content);
        content.setText(item.type);
        if (item.isChecked) {
            content.setBackgroundResource(R.drawable.bg_big_radius_green);
            content.setTextColor(Color.WHITE);
        } else {
            content.setBackgroundResource(R.drawable.bg_big_radius_white);
            content.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        }
        content.setOnClickListener(v -> onItemSelected(item, v));
    }

    private void onItemSelected(GuideEntity item, View v) {
        if (selected != null) {
            selected.isChecked = false;
        }
        item.isChecked = true;
        selected = item;
        // A full rebind is needed because both the old row and the new row change color.
        notifyDataSetChanged();
        // Without a listener the choice is still recorded, just not reported.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(GuideEntity child);
    }

}
