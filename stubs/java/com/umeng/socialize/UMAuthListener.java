/*
 * Stand-in written for this project for the Umeng share and sign-in SDK (com.umeng.socialize); it
 * is not the SDK's code. A share sends nothing and reports success; sign-in answers with a uid and
 * token made from the platform and this device. Only the members the app uses are here, under the
 * SDK's public names.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
