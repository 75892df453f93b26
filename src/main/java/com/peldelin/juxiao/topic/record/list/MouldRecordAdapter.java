/*
 * Binds each RecordItemEntity into item_mould_record, with its message as the title text and its
 * cover loaded into the icon.
 */
package com.peldelin.juxiao.topic.record.list;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.RecordItemEntity;

import java.util.List;

public class MouldRecordAdapter extends BaseRecyclerAdapter<RecordItemEntity, BaseViewHolder> {

  public MouldRecordAdapter(@Nullable List<RecordItemEntity> data) {
    // The layout must contain the title and icon ids that convert writes to.
    super(R.layout.item_mould_record, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, RecordItemEntity item) {
    helper.setText(R.id.title, item.message);
    helper.loadImage(R.id.icon, item.cover);
  }

}
