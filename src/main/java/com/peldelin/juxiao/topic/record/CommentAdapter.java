/*
 * Binds each comment row: avatar, name, relative time, like state and count, plus a nested reply
 * list driven by its own ReplyAdapter. Clicks do not change data here. Like, content and view-more
 * taps are forwarded to listeners the host sets, while a tap on a reply goes to the shared
 * CommentInputHelper, which switches the input box to reply mode. Each bind builds a fresh
 * ReplyAdapter, so replies loaded later must go into the adapter handed out through the callbacks.
 * A listener may stay unset, and its forwarder then does nothing.
 */
package com.peldelin.juxiao.topic.record;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.holder.BaseViewHolder;
import com.peldelin.juxiao.base.listener.OnChildClickListener;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.ReplyEntity;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.view.CustomLinearLayoutManager;

import java.util.List;

/**
 * 评论条目适配器
 */

public class CommentAdapter extends BaseRecyclerAdapter<CommentEntity, BaseViewHolder> {

    private ReplyClickListener replyListener;
    private ItemClickListener itemClickListener;
    private OnChildClickListener actionListener;
    /**
     * Shared with the screen's input box; a reply tap writes its target into it.
     */
    private CommentInputHelper inputHelper;

    public CommentAdapter(@Nullable List<CommentEntity> data, CommentInputHelper inputHelper) {
        super(R.layout.item_comment, data);
        this.inputHelper = inputHelper;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentEntity item) {
        helper.loadCircleImage(R.id.avatar, item.cover);
        helper.setText(R.id.username, UserManager.getInstance().getOtherUserName(item.username, item.deviceId));
        helper.setText(R.id.content, item.content);
        helper.setText(R.id.time, context.getString(R.string.comment_time_reply,
                TimeUtils.getFriendlyTimeSpanByNowNotTime(item.createTime)));
        // Hides the separator under the last comment only, e.g. with 5 comments only position 4
        // loses its line.
        helper.setGone(R.id.line, helper.getAdapterPosition() == getData().size() - 1);
        ImageView likeImg = helper.getView(R.id.like_img);
        likeImg.setOnClickListener(v -> onLikeImgClick(helper, v));

        final TextView likeCount = helper.getView(R.id.like_count);
        // A zero or negative count hides the number instead of showing 0.
        if (item.likeNum > 0) {
            likeCount.setText(String.valueOf(item.likeNum));
            likeCount.setVisibility(View.VISIBLE);
        } else {
            likeCount.setVisibility(View.GONE);
        }

        likeImg.setImageResource(item.like ? R.mipmap.icon_like : R.mipmap.icon_un_like);

        final RecyclerView replyList = helper.getView(R.id.reply_list);
        if (item.replyEntities == null || item.replyEntities.isEmpty()) {
            replyList.setVisibility(View.GONE);
        } else {
            replyList.setVisibility(View.VISIBLE);
        }
        // Turns nested scrolling off for the reply list inside the outer comment list; the layout
        // manager is replaced on every bind.
        replyList.setNestedScrollingEnabled(false);
        replyList.setLayoutManager(new CustomLinearLayoutManager(context));
        // A new ReplyAdapter is built on each bind even when the list is hidden, and its limit is
        // set to the comment's total reply count.
        final ReplyAdapter replyAdapter = new ReplyAdapter(item.replyEntities);
        replyAdapter.setLimit(item.replyNum);
        replyAdapter.setOnItemChildClickListener((recyclerAdapter, view, position) -> onReplyClick(replyAdapter, item, helper, recyclerAdapter, view, position));
        replyList.setAdapter(replyAdapter);

        helper.setOnClickListener(R.id.content_container, v -> onContentClick(helper, item, replyAdapter, v));

        /*
         * 显示回复的获取更多按钮
         */
        if (item.replyEntities == null || item.replyNum < 3) {
            return;
        }
        // Reached only when replyEntities is non-null and replyNum is at least 3. The label counts
        // replies not yet loaded, e.g. replyNum 10 with 3 loaded gives 7.
        final TextView footer = (TextView) LayoutInflater.from(context).inflate(R.layout.footer_view_more, null, false);
        footer.setOnClickListener(v -> onViewMoreClick(item, replyAdapter, helper, v));
        footer.setText(context.getString(R.string.view_more_replies, item.replyNum - replyAdapter.getData().size()));
        replyAdapter.addFooterView(footer);
    }

    /**
     * Forwards a like tap with a null view and the row's current adapter position, so the listener
     * must find the comment by position.
     */
    private void onLikeImgClick(BaseViewHolder helper, View v) {
        if (actionListener != null) {
            actionListener.onChildClick(null, helper.getAdapterPosition());
        }
    }

    private void onReplyClick(ReplyAdapter replyAdapter, CommentEntity item, BaseViewHolder helper,
                              BaseRecyclerAdapter recyclerAdapter, View view, int position) {
        // A null reply at the tapped position is ignored. Otherwise the reply's id serves as both
        // reply id and parent id, and its username as both hint name and user name, so the hint
        // reads "@" plus that username.
        final ReplyEntity replyEntity = replyAdapter.getItem(position);
        if (replyEntity != null) {
            inputHelper.setReplyTarget(item.id, replyEntity.id, replyEntity.id, replyAdapter,
                    helper.getAdapterPosition(), replyEntity.username, replyEntity.username, replyEntity.uid);
        }
    }

    private void onContentClick(BaseViewHolder helper, CommentEntity item, ReplyAdapter replyAdapter, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(helper.getAdapterPosition(), item, replyAdapter);
        }
    }

    /**
     * Asks for the next page of replies, using the reply adapter's current row count as the offset
     * and 3 as the page size. It also passes the adapter and row position so the host can append
     * results to this row.
     */
    private void onViewMoreClick(CommentEntity item, ReplyAdapter replyAdapter, BaseViewHolder helper, View v) {
        if (replyListener != null) {
            replyListener.onClick(item.id, replyAdapter.getRowCount(), 3, replyAdapter,
                    helper.getAdapterPosition());
        }
    }

    /**
     * 设置回复回调
     *
     * @param replyListener 回调
     */
    public void setReplyListener(ReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

    /**
     * 设置条目点击回调
     *
     * @param itemClickListener 回调
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionListener(OnChildClickListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 加载更多回调
     */
    public interface ReplyClickListener {
        /**
         * replyOffset and replyNum receive the offset and the fixed page size of 3 from
         * onViewMoreClick.
         */
        void onClick(long commentId, int replyOffset, int replyNum, ReplyAdapter replyAdapter,
                     int position);
    }

    /**
     * 条目点击回调
     */
    public interface ItemClickListener {
        /**
         * replyAdapter is the one bound to that row, so the receiver can update its replies
         * directly.
         */
        void onItemClick(int position, CommentEntity entity, ReplyAdapter replyAdapter);
    }
}
