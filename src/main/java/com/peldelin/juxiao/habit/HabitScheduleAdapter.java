/*
 * Binds HabitDetailEntity rows to the habit list layout, showing the title, done and missed day
 * counts and a progress bar of done days against target days. Placeholder rows are hidden. On
 * Lollipop and later the bar is tinted; on older versions a layered drawable is built for each
 * row. Either way, status 0 uses the habit's own colour when one is set, else the primary colour,
 * and any other status uses the end colour.
 */
package com.peldelin.juxiao.habit;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.Utils;

import java.util.List;

public class HabitScheduleAdapter extends BaseRecyclerAdapter<HabitDetailEntity, BaseViewHolder> {
    /**
     * One rounded track drawable is shared by every row built before Lollipop, so it is set up
     * once in the constructor.
     */
    private GradientDrawable gradientBackground = new GradientDrawable();


    public HabitScheduleAdapter(@Nullable List<HabitDetailEntity> data) {
        super(R.layout.item_habit_schedule, data);
        gradientBackground.setColor(ContextCompat.getColor(App.appContext, R.color.color_f2));
        gradientBackground.setCornerRadius(Utils.dp2px(10.0f));
    }

    @Override
    protected void convert(BaseViewHolder helper, HabitDetailEntity item) {
        if (item == null){
            return;
        }

        // Placeholder rows added by onLoadMore keep their space in the list but show nothing.
        if (item.isEmpty){
            helper.setVisible(R.id.container, false);
            return;
        }

        helper.setVisible(R.id.container, true);

        helper.setText(R.id.title, item.content.title);
        helper.setText(R.id.done, String.valueOf(item.doneDay));
        helper.setText(R.id.miss, String.valueOf(item.missDay));

        ProgressBar progressBar = helper.getView(R.id.progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (item.status == 0){
                if (TextUtils.isEmpty(item.content.highColor)){
                    progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
                } else {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read,
                    // so highColor must be a colour string such as "#RRGGBB".
                    progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(item.content.highColor)));
                }
            } else {
                progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_end)));
            }

        } else {
            // Before Lollipop progress tinting is not available, so the coloured fill is built by
            // hand with the same 10dp radius as the track.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(Utils.dp2px(10.0f));
            if (item.status == 0){
                if (TextUtils.isEmpty(item.content.highColor)){
                    drawable.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    drawable.setColor(Color.parseColor(item.content.highColor));
                }
            } else {
                drawable.setColor(ContextCompat.getColor(context, R.color.color_end));
            }
            // The ProgressBar sets the clip level from its progress, so only the left part of the
            // fill shows.
            ClipDrawable clipDrawable = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            // Track first and fill on top, so the track stays visible where the fill is clipped.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientBackground, clipDrawable});

            progressBar.setProgressDrawable(layerDrawable);
        }

        // Example: targetDay 30 and doneDay 12 fill 12/30, or 40%, of the bar.
        progressBar.setMax(item.targetDay);
        progressBar.setProgress(item.doneDay);

    }
}
