/*
 * Holds six public boolean flags, each false until a caller sets it.
 */
package com.peldelin.juxiao.model.event;

public class AdEvent {

    public boolean initSuccess;
    public boolean closeAd;
    public boolean isVideoAd;
    public boolean isCompleted;
    public boolean isFailed;
    public boolean isShowSuccess;
}
