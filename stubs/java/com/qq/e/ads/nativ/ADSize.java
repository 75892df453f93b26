/*
 * Stand-in written for this project for the Tencent GDT ad SDK (com.qq.e); it is not the SDK's code
 * and serves no ads: every load answers "no ad" through its listener. Only the members the app uses
 * are here, under the SDK's public names.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
