/*
 * Stand-in written for this project for the Umeng share and sign-in SDK (com.umeng.socialize); it
 * is not the SDK's code. A share sends nothing and reports success; sign-in answers with a uid and
 * token made from the platform and this device. Only the members the app uses are here, under the
 * SDK's public names.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** An image for a share, given by URL or by drawable resource (nothing is sent). */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
