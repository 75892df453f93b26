/*
 * Parcelable and Serializable holder for a record picture's local path, server url and a uri
 * string. The parcel constructor reads the three strings in the order writeToParcel writes them,
 * and isVideo judges the media kind from the path alone.
 */
package com.peldelin.juxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.net.URLConnection;

/**
 * A picture of a record: a local file path or a server url.
 */
public class Image implements Serializable, Parcelable {

    private String path;

    private String url;

    /**
     * Has a setter but no getter here, yet it is still written to and read from the parcel.
     */
    private String uri;

    public Image() {
    }

    /**
     * The read order must mirror writeToParcel, or the fields land in the wrong slots.
     */
    protected Image(Parcel in) {
        path = in.readString();
        url = in.readString();
        uri = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Judged from the file name of the path.
     */
    public boolean isVideo() {
        // guessContentTypeFromName looks only at the name's extension, so a null path or an
        // unknown extension yields false.
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video/");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
