/*
 * Base for request bodies; each new instance stamps the device id and the current time in
 * milliseconds since the epoch.
 */
package com.peldelin.juxiao.model;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.utils.Utils;

public class BaseRequest {

    /**
     * 设备id
     */
    public String deviceId;

    /**
     * 时间戳
     */
    public long timestamp;

    public BaseRequest() {
        deviceId = Utils.getDeviceId(App.appContext);
        timestamp = System.currentTimeMillis();
    }

}
