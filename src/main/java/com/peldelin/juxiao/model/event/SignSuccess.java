package com.peldelin.juxiao.model.event;

/**
 * 打卡成功
 */
public class SignSuccess {
}
