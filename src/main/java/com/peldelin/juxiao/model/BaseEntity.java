package com.peldelin.juxiao.model;

import java.io.Serializable;

/**
 * 实体基类
 */
public class BaseEntity implements Serializable {

    //空布局
    public boolean isEmpty;
 
}
