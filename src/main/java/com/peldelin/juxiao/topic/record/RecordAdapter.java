/*
 * Binds each record row: author, relative time, message, like and comment counts, and a nine-grid
 * of images whose taps open a preview. Taps on the like icon or count reach the host through
 * onChildClick, and taps on the comment icon or count through onChildLongClick. The host tells the
 * two actions apart by which callback fires and gets the row's adapter position. Nothing is
 * forwarded while no action listener is set.
 */
package com.peldelin.juxiao.topic.record;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.base.listener.OnChildClickListener;
import com.peldelin.juxiao.media.PreviewActivity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.topic.TopicImageAdapter;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseRecyclerAdapter<RecordItemEntity, BaseViewHolder> {

    private OnChildClickListener actionListener;

    public RecordAdapter(@Nullable List<RecordItemEntity> data) {
        super(R.layout.item_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordItemEntity item) {
        helper.loadCircleImage(R.id.user_avatar, item.cover);
        helper.setText(R.id.user_name, UserManager.getInstance().getOtherUserName(item.userName, item.deviceId));
        helper.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(item.createTime));
        helper.setText(R.id.content, item.message);
        // Counts are shown as they are, including 0, unlike comment rows, which hide a zero like
        // count.
        helper.setText(R.id.like_count, String.valueOf(item.likeNum));
        helper.setText(R.id.comment_count, String.valueOf(item.commentNum));
        // The separator hides on the last position as counted by getItemCount.
        helper.setGone(R.id.line, helper.getAdapterPosition() == getItemCount() - 1);
        ImageView likeImg = helper.getView(R.id.like_img);
        likeImg.setImageResource(item.like ? R.mipmap.icon_like : R.mipmap.icon_un_like);
        NineGridImageView imageList = helper.getView(R.id.image_list);
        // A new image adapter is attached on every bind, and images are set only when the list is
        // non-empty; otherwise the grid is hidden.
        TopicImageAdapter adapter = new TopicImageAdapter();
        adapter.setOnItemClickListener(this::openImagePreview);
        imageList.setAdapter(adapter);
        if (item.imageList == null || item.imageList.isEmpty()) {
            imageList.setVisibility(View.GONE);
        } else {
            imageList.setVisibility(View.VISIBLE);
            imageList.setImagesData(item.imageList);
        }
        helper.setOnClickListener(R.id.like_img, v -> onLikeImgClick(helper, v));
        helper.setOnClickListener(R.id.like_count, v -> onLikeCountClick(helper, v));
        helper.setOnClickListener(R.id.comment_img, v -> onCommentImgClick(helper, v));
        helper.setOnClickListener(R.id.comment_count, v -> onCommentCountClick(helper, v));
    }

    /**
     * Casts context to Activity and the list to ArrayList for PreviewActivity.start. The adapter
     * therefore needs an Activity context and an ArrayList from the grid; position is the tapped
     * image's index.
     */
    private void openImagePreview(int position, List data) {
        PreviewActivity.start((Activity) context, (ArrayList) data, position);
    }

    private void onLikeImgClick(BaseViewHolder helper, View v) {
        if (actionListener != null) {
            actionListener.onChildClick(v, helper.getAdapterPosition());
        }
    }

    private void onLikeCountClick(BaseViewHolder helper, View v) {
        if (actionListener != null) {
            actionListener.onChildClick(v, helper.getAdapterPosition());
        }
    }

    /**
     * The comment icon and count share onChildLongClick, which separates them from like taps on
     * the host side.
     */
    private void onCommentImgClick(BaseViewHolder helper, View v) {
        if (actionListener != null) {
            actionListener.onChildLongClick(v, helper.getAdapterPosition());
        }
    }

    private void onCommentCountClick(BaseViewHolder helper, View v) {
        if (actionListener != null) {
            actionListener.onChildLongClick(v, helper.getAdapterPosition());
        }
    }

    public void setActionListener(OnChildClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
