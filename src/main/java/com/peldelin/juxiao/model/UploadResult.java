/*
 * Result of a file upload: two links from t_url and s_url, type, size and image dimensions, plus
 * local and remote paths set by the app.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

//上传文件返回结果
public class UploadResult {
    @SerializedName("t_url")
    public String tUrl;
    @SerializedName("s_url")
    public String sUrl;
    public String type;
    public int size;
    public int height;
    public int width;


    //自定义属性

    //本地路径
    public String localPath;
    //网络路径
    public String linkurl;
}
