/*
 * Carries one success flag, set by the constructor but publicly writable.
 */
package com.peldelin.juxiao.model.event;

//删除打卡记录
public class DeleteRecord {

    public boolean success;

    public DeleteRecord(boolean success) {
        this.success = success;
    }
}
