/*
 * Renders each RecordItemEntity as a dated timeline row: record rows are filled by ItemBinder and
 * open RecordDetailActivity when tapped, while a row flagged addRecord shows only a centred green
 * text that fires the listener given to setAddClickListener. Because rows are recycled, convert
 * sets visibility, clickability and styling in both branches.
 */
package com.peldelin.juxiao.habit.record;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.base.listener.OnChildClickListener;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.topic.record.my.ItemBinder;
import com.peldelin.juxiao.utils.TimeUtils;

import java.util.List;

public class MoodRecordAdapter extends BaseRecyclerAdapter<RecordItemEntity, BaseViewHolder> {

    MoodRecordAdapter(@Nullable List<RecordItemEntity> data) {
        super(R.layout.item_mood_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordItemEntity item) {
        helper.setText(R.id.date, TimeUtils.getDateStr(item.createTime));
        TextView date = helper.getView(R.id.date_detail);
        String dateMonth = TimeUtils.getDateMonthStr(item.createTime);
        if (TextUtils.isEmpty(dateMonth)) {
            date.setVisibility(View.GONE);
        } else {
            date.setVisibility(View.VISIBLE);
            date.setText(dateMonth);
        }
        View line = helper.getView(R.id.line_below);
        // The divider below is hidden on the last row only; with 5 rows it is hidden at position
        // 4, and a single row counts as the last.
        if ((helper.getAdapterPosition() == 0 && getItemCount() == 1)
                ||
                helper.getAdapterPosition() == getItemCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        TextView content = helper.getView(R.id.content);
        View layout = helper.getView(R.id.layout_content);
        layout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f6f7f9));
        // Tapping the content area opens the record's detail screen; context must be an Activity
        // for the cast in openRecordDetail.
        layout.setOnClickListener((view -> openRecordDetail(item, view)));
        content.setText(item.message);

        if (item.addRecord) {
            // Row clicks are switched per row, so the add row takes none and record rows keep
            // theirs.
            helper.itemView.setClickable(false);
            content.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            content.setTextColor(ContextCompat.getColor(context, R.color.color_green));
            content.setBackgroundResource(R.drawable.bg_radius_green_light);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.setGravity(Gravity.CENTER);
            // addClickListener is read at bind time, so it must be set before rows are bound; the
            // activity sets it right after creating the adapter.
            content.setOnClickListener(addClickListener);
        } else {
            helper.itemView.setClickable(true);
            content.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            // Record rows get their content from ItemBinder, and their plain content text view
            // stays hidden.
            ItemBinder.getInstance().bindRecord(this, helper, item);
        }
    }

    private void openRecordDetail(RecordItemEntity item, View view) {
        RecordDetailActivity.start((Activity) context, item);
    }

    private View.OnClickListener addClickListener;

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setLoadMoreListener(OnChildClickListener listener) {
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
    }

    public void onRecordsUpdated() {
    }

    /**
     * Receives the row position and the record's server id, which MoodRecordActivity passes on to
     * its delete dialog.
     */
    public interface OnItemDeleteListener {
        void delete(int position, int recordId);
    }

}
