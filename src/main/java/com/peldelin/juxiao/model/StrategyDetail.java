/*
 * One entry as parsed from JSON: id, title, content, main and small images from main_url and
 * sub_url, summary and an int type.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

public class StrategyDetail extends BaseEntity {

    public long id;
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
    /**
     * 主图
     */
    @SerializedName("main_url")
    public String mainUrl;
    /**
     * 小图
     */
    @SerializedName("sub_url")
    public String subUrl;
    /**
     * 简介
     */
    public String summary;
    /**
     * 类型
     */
    public int type;

}
