/*
 * One comment as parsed by Gson, with snake_case keys mapped to fields, its author data, like
 * state and counts, and its replies nested as ReplyEntity items.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentEntity extends BaseEntity {

    public long id;
    @SerializedName("msg_id")
    public long msgId;
    public String content;
    @SerializedName("like_num")
    public int likeNum;
    @SerializedName("reply_num")
    public int replyNum;
    /**
     * 用户 id
     */
    public long uid;
    @SerializedName("create_time")
    public long createTime;
    public String username;
    /**
     * 是否喜欢
     */
    public boolean like;
    public String cover;
    @SerializedName("device_id")
    public String  deviceId;

    /**
     * Replies arrive under the JSON key "reply".
     */
    @SerializedName("reply")
    public List<ReplyEntity> replyEntities;



}
