/*
 * Binds each topic row: its icon, its title, a participant count formatted into a string resource,
 * and an optional grid of images. Each bind builds a fresh TopicImageAdapter for the grid. A tap
 * on any image in the grid is passed on as an item child click for the whole row, so the screen's
 * child-click listener handles it the same way as a row tap.
 */
package com.peldelin.juxiao.topic;

import android.view.View;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.model.MoodEntity;
import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.List;

/**
 * 题目列表
 *
 */
public class TopicAdapter extends BaseRecyclerAdapter<MoodEntity, BaseViewHolder> {

  public TopicAdapter(@Nullable List<MoodEntity> data) {
    super(R.layout.item_topic, data);
  }

  @Override protected void convert(BaseViewHolder helper, final MoodEntity item) {
    try {
      helper.loadImage(R.id.icon, item.topicImg);

      helper.setText(R.id.title, item.title);
      helper.setText(R.id.desc, context.getString(R.string.participants, item.count));

      NineGridImageView mListView = (NineGridImageView) helper.getView(R.id.image_list);
      // A new image adapter is built on every bind, so each grid's click callback captures the
      // holder it was bound with. The listener is set before the adapter is attached.
      TopicImageAdapter mImageAdapter = new TopicImageAdapter();
      mImageAdapter
          .setOnItemClickListener((position, imageInfo) -> onImageItemClick(helper, position,
              imageInfo));
      mListView.setAdapter(mImageAdapter);
      // A null or empty image list hides the grid with GONE so it takes no space. Otherwise the
      // grid is made visible and filled, which also undoes a GONE left over from a recycled row.
      if (item.images == null || item.images.isEmpty()) {
        mListView.setVisibility(View.GONE);
      } else {
        mListView.setVisibility(View.VISIBLE);
        mListView.setImagesData(item.images);
      }
    } catch (Exception e) {

    }
  }

  /**
   * The tapped image index and list are not used; only the holder's current adapter position
   * reaches the child-click listener. Nothing happens if no listener is set.
   */
  private void onImageItemClick(BaseViewHolder helper, int position, List imageInfo) {
    if (getOnItemChildClickListener() != null) {
      getOnItemChildClickListener().onItemClick(this, helper.itemView, helper.getAdapterPosition());
    }
  }
}
