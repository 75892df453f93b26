/*
 * Binds each HabitDetailEntity to an item_habit_mould row. The row shows the template title as
 * text and a CircleView tinted with the template's colour, with the entity's existed flag passed
 * as the fill flag.
 */
package com.peldelin.juxiao.add.mould;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.view.CircleView;

import java.util.List;

public class HabitMouldAdapter extends BaseRecyclerAdapter<HabitDetailEntity, BaseViewHolder> {

    public HabitMouldAdapter(@Nullable List<HabitDetailEntity> data) {
        super(R.layout.item_habit_mould, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HabitDetailEntity item) {
        helper.setText(R.id.title, item.content.title);
        CircleView circleView = (CircleView) helper.getView(R.id.icon);
        // An empty or null highColor uses the app's primary colour. Otherwise the string goes to
        // Color.parseColor, which accepts forms such as "#FF8800" and throws
        // IllegalArgumentException on text it cannot parse.
        int color = TextUtils.isEmpty(item.content.highColor) ?
                ContextCompat.getColor(context, R.color.colorPrimary) : Color.parseColor(item.content.highColor);
        circleView.setColorAndFill(color, item.existed);
    }
}
