/*
 * Binds each StrategyDetail into an item_strategy row: its subUrl image loads into the icon, and
 * its title and summary fill the two text views.
 */
package com.peldelin.juxiao.home.handle;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.StrategyDetail;

import java.util.List;

public class StrategyAdapter extends BaseRecyclerAdapter<StrategyDetail, BaseViewHolder> {
    public StrategyAdapter(@Nullable List<StrategyDetail> data) {
        super(R.layout.item_strategy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrategyDetail item) {
        // subUrl is the image shown in the row icon.
        helper.loadImage(R.id.icon, item.subUrl);
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.desc, item.summary);
    }
}
