/*
 * One check-in record as parsed from JSON: author, counts, openness flag, message, cover, time,
 * like state and images, with snake_case keys mapped to fields.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordItemEntity extends BaseEntity {
     /* 文本展示 */
    public static final int TYPE_CONTENT_TEXT = 1;
    /* 图片展示*/
    public static final int TYPE_CONTENT_IMAGE = 2;

    //喜欢 评论 类型
    public static final String TYPE_LIKE_MSG = "msg";
    public static final String TYPE_LIKE_COMMENT = "comment";

    /**
     * 设备id
     */
    @SerializedName("device_id")
    public String deviceId;

    /**
     * 打卡记录id
     */
    public int id;

    @SerializedName("username")
    public String userName;

    /**
     * 喜欢数
     */
    @SerializedName("like_num")
    public int likeNum;

    /**
     * 评论数
     */
    @SerializedName("comment_num")
    public int commentNum;

    /**
     * 是否公开
     */
    @SerializedName("is_open")
    public int isOpen;

    public String message;


    /**
     *
     * 封面
     */
    public String cover;

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public long createTime;

    /**
     * 是否喜欢
     */
    public boolean like;

    /**
     * The JSON "urls" value lands in a single String named images, while imageList binds to its
     * own key.
     */
    @SerializedName("urls")
    public String images;
    public List<Image> imageList;

    public boolean addRecord;

    /**
     * Gson runs the no-arg constructor, so this stays TYPE_CONTENT_TEXT when the key is absent.
     */
    public int type = TYPE_CONTENT_TEXT;

    @SerializedName("uid")
    public long userId ;

}
