/*
 * App config whose JSON key "tieTuKu" fills a nested AlbumEntity holding access and secret keys, a
 * token and a numeric album id.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

public class AppConfigEntity extends BaseEntity {

    @SerializedName("tieTuKu")
    public AlbumEntity album;

    public class AlbumEntity extends BaseEntity {

        public String accessKey;
        public String secretKey;
        public String token;
        @SerializedName("album")
        public int albumId;
    }
}
