/*
 * Request marking a habit done; it inherits device id and timestamp and sets datetime to the
 * current time as a TimeUtils string.
 */
package com.peldelin.juxiao.model;

import com.peldelin.juxiao.utils.TimeUtils;

public class CompleteHabitsRequest extends BaseRequest {

    /**
     * 习惯 id
     */
    public long id;

    /**
     * 日期
     */
    public String datetime;

    public CompleteHabitsRequest() {
        super();
        datetime = TimeUtils.getNowString();
    }
}
