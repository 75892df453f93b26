package com.peldelin.juxiao.model.event;

/**
 * 用于添加服务器生成的打卡记录，到日历
 */
public class AddServerCreateToCalendar {
}
