/*
 * Bundles a position, two like flags, a type string and a resource id.
 */
package com.peldelin.juxiao.model.event;

public class RecordHandleEvent {

    public int position;
    public boolean cancelLike;
    public boolean like;
    public String type;
    public long resourceId;
}
