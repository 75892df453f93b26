/*
 * Wraps the ConfigEntity given to its constructor, stored without a null check in a public field.
 */
package com.peldelin.juxiao.model.event;

import com.peldelin.juxiao.model.ConfigEntity;

/**
 * 应用配置更新
 */
public class ConfigUpdate {
    public ConfigUpdate(ConfigEntity configEntity) {
        this.configEntity = configEntity;
    }

    public ConfigEntity configEntity;
}
