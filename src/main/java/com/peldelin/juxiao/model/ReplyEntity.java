/*
 * One reply as parsed from JSON, with ids of the comment, post, replier and replied-to user, the
 * content, time, device id and the replier's avatar and name.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

public class ReplyEntity extends BaseEntity {

    public long id;
    /**
     * 被回复的评论id
     */
    public long cid;
    /**
     * 文章id
     */
    public long pid;
    /**
     * 回复人id
     */
    public long uid;
    /**
     * 被回复人id
     */
    @SerializedName("at_uid")
    public long atUid;
    /**
     * 回复内容
     */
    public String content;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("device_id")
    public String deviceId;
    /**
     * 头像
     */
    public String cover;
    /**
     * 名字
     */
    public String username;

    /**
     * Has no SerializedName, so Gson binds it to the key atUser.
     */
    public User atUser;
}
