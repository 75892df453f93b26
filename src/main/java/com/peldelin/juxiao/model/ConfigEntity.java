/*
 * Top-level config grouping the ad settings and the share settings.
 */
package com.peldelin.juxiao.model;

public class ConfigEntity extends BaseEntity {

    public AdConfig adConfig;
    public ShareConfig shareConfig;

}
