/*
 * Request carrying a message for a habit id, plus the inherited device id and timestamp.
 */
package com.peldelin.juxiao.model;

public class HabitsMsgRequest extends BaseRequest {

    /**
     * message
     */
    public String message;
    /**
     * 习惯 id
     */
    public long id;

    public HabitsMsgRequest() {
        super();
    }
}
