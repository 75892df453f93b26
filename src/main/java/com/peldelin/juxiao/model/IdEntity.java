/*
 * Pair of an id and an image link.
 */
package com.peldelin.juxiao.model;

public class IdEntity {
    public long id;
    /**
     * 图片链接
     */
    public String url;
}
