/*
 * Shows each Image in an item_image row by loading its path into the image view, with the
 * load_failed mipmap passed as placeholder.
 */
package com.peldelin.juxiao.topic.record;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.Image;

import java.util.List;

public class ImageAdapter extends BaseRecyclerAdapter<Image, BaseViewHolder> {

    public ImageAdapter(@Nullable List<Image> data) {
        super(R.layout.item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Image item) {
        helper.loadImageWithPlaceholder(R.id.image, item.getPath(), R.mipmap.load_failed);
    }
}
