/*
 * Fills one record row of a recycler list: message, like and comment counts, time, lock visibility
 * and a nine-grid of images. It also routes image taps to the adapter's row click listener.
 * RecordAdapter obtains the single shared instance and calls bindRecord from convert for each row
 * it binds.
 */
package com.peldelin.juxiao.topic.record.my;

import android.view.View;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.topic.TopicImageAdapter;
import com.peldelin.juxiao.utils.TimeUtils;
import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.List;

public class ItemBinder {
    /**
     * Private, so the only instance is the one created in InstanceHolder.
     */
    private ItemBinder() {
    }

    /**
     * InstanceHolder is initialised by the JVM on first access, so the instance is created lazily
     * and only once even across threads.
     */
    public static ItemBinder getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final ItemBinder instance = new ItemBinder();
    }

    /**
     * The adapter is needed only so image clicks can reach its item-click listener.
     */
    public void bindRecord(BaseRecyclerAdapter adapter, BaseViewHolder holder, RecordItemEntity item) {
        try {
            holder.setText(R.id.message, item.message);
            // Appending "" turns the numeric counts into text before they go to setText.
            holder.setText(R.id.like_count, item.likeNum + "");
            holder.setText(R.id.comment_count, item.commentNum + "");

            holder.setText(R.id.time, TimeUtils.getHourAndMin(item.createTime));
            // setGone receives true for the lock view when isOpen is 1 and false for any other
            // value.
            if (item.isOpen == 1) {
                holder.setGone(R.id.lock, true);
            } else {
                holder.setGone(R.id.lock, false);
            }
            // Each bind gets a new image adapter, so its click listener closes over this holder
            // rather than one from an earlier bind.
            final TopicImageAdapter imageAdapter = new TopicImageAdapter();
            NineGridImageView imageListView = holder.getView(R.id.image_list);
            imageListView.setAdapter(imageAdapter);
            // Both null and empty image lists hide the grid. Otherwise it is shown and given the
            // list.
            if (item.imageList == null || item.imageList.isEmpty()) {
                imageListView.setVisibility(View.GONE);
            } else {
                imageListView.setVisibility(View.VISIBLE);
                imageListView.setImagesData(item.imageList);
            }

            // An image click is forwarded as a click on the whole item
            imageAdapter.setOnItemClickListener((index, images) -> onImageClick(adapter, holder, index, images));
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, so a row can be left partly
            // filled instead of failing the whole list.
            e.printStackTrace();
        }
    }

    /**
     * The tapped image index and list are ignored. The listener receives the holder's current
     * adapter position, as if the row itself had been tapped.
     */
    private static void onImageClick(BaseRecyclerAdapter adapter, BaseViewHolder holder, int index, List images) {
        if (adapter.getOnItemClickListener() != null) {
            adapter.getOnItemClickListener().onItemClick(adapter, holder.itemView, holder.getAdapterPosition());
        }
    }
}
