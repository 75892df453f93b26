/*
 * Topic summary with tid, title, the topic image from topic_img, a count, and images both as Image
 * objects and as URL strings.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoodEntity extends BaseEntity {

    public int tid;
    public String title;
    @SerializedName("topic_img")
    public String topicImg;
    public int count;
    public List<Image> images;
    public List<String> urls;

}
