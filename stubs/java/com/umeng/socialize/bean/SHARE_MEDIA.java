/*
 * Stand-in written for this project for the Umeng share and sign-in SDK (com.umeng.socialize); it
 * is not the SDK's code. A share sends nothing and reports success; sign-in answers with a uid and
 * token made from the platform and this device. Only the members the app uses are here, under the
 * SDK's public names.
 */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
