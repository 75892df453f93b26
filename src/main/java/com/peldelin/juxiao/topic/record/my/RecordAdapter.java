/*
 * Binds each RecordItemEntity into the item_my_record layout. It writes the date line itself and
 * hands all other fields to the shared ItemBinder.
 */
package com.peldelin.juxiao.topic.record.my;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.utils.TimeUtils;

import java.util.List;

public class RecordAdapter extends BaseRecyclerAdapter<RecordItemEntity, BaseViewHolder> {
    public RecordAdapter(@Nullable List<RecordItemEntity> data) {
        // A null list is passed straight to the base adapter; MyRecordActivity relies on this when
        // it starts empty.
        super(R.layout.item_my_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordItemEntity item) {
        // Joins the month string and date string from the same createTime with one space.
        holder.setText(R.id.time_date, TimeUtils.getDateMonthStr(item.createTime) + " "+TimeUtils.getDateStr(item.createTime));
        ItemBinder.getInstance().bindRecord(this, holder, item);
    }
}
