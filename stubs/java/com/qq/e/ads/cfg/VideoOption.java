/*
 * Stand-in written for this project for the Tencent GDT ad SDK (com.qq.e); it is not the SDK's code
 * and serves no ads: every load answers "no ad" through its listener. Only the members the app uses
 * are here, under the SDK's public names.
 */
package com.qq.e.ads.cfg;

/** Video settings for an ad (there is never a video to play). */
public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
