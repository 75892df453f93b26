/*
 * Binds each HabitDetailEntity to an item_habits row. Placeholder entries (isEmpty) keep their
 * slot but are hidden. Real entries are drawn in one of two styles, chosen by whether the habit is
 * signed. Signed rows get white text and a white circle over a gradient card, plus a completion
 * icon. Unsigned rows get a white card, gray text, a circle in the habit's high color and the
 * habit's own icon.
 */
package com.peldelin.juxiao.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.view.CircleView;
import com.peldelin.juxiao.view.GradientCard;

import java.util.List;

public class HabitDetailAdapter extends BaseRecyclerAdapter<HabitDetailEntity, BaseViewHolder> {

    public HabitDetailAdapter(@Nullable List<HabitDetailEntity> data) {
        super(R.layout.item_habits, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HabitDetailEntity item) {
        View view = helper.getView(R.id.container);
        if (item.isEmpty) {
            // INVISIBLE rather than GONE, so the hidden row still takes up its place in the
            // layout.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            CircleView imageView = helper.getView(R.id.avatar_bg);
            GradientCard cardView = helper.getView(R.id.bg_card);
            TextView textView = helper.getView(R.id.title);
            TextView timeView = helper.getView(R.id.time);
            if (item.sign) {
                textView.setTextColor(Color.WHITE);
                timeView.setTextColor(Color.WHITE);
                // The gradient uses the habit's colors only when both are set, ordered high then
                // low. If either is missing, the theme pair colorPrimary to colorPrimaryDark is
                // used instead.
                if (!TextUtils.isEmpty(item.content.lowColor) && !TextUtils.isEmpty(item.content.highColor)) {
                    cardView.setGradientColors(new int[]{Color.parseColor(item.content.highColor), Color.parseColor(item.content.lowColor)});
                } else {
                    cardView.setGradientColors(new int[]{ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.colorPrimaryDark)});
                }
                imageView.setColor(Color.WHITE);

            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                timeView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
                cardView.setGradientColors(new int[]{Color.WHITE, Color.WHITE});
                // Unsigned rows color the circle from highColor alone, falling back to
                // colorPrimaryDark when it is empty.
                imageView.setColor(!TextUtils.isEmpty(item.content.highColor) ? Color.parseColor(item.content.highColor) : ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }
            // A habit without a title shows its id instead; for example, id 42 shows "42".
            textView.setText(TextUtils.isEmpty(item.content.title) ? item.id + "" : item.content.title);
            // The begin and end times are formatted as plain numbers into the time template, with
            // no date formatting.
            timeView.setText(context.getString(R.string.template_time_select, String.valueOf(item.actionBeginTime), String.valueOf(item.actionEndTime)));
            ImageView iconView = helper.getView(R.id.icon);
            if (item.sign) {
                // Signed rows always show the completion icon instead of the habit's whiteIcon.
                ImageLoaderUtils.load(iconView, R.mipmap.icon_complete);
            } else {
                ImageLoaderUtils.load(iconView, item.content.whiteIcon);
            }
        }
    }
}
