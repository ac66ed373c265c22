// Stand-in for Google Mobile Ads (an ad service that can't be had here): only the member the project calls.
package com.google.android.gms.ads;

public class VideoController {
    private final boolean mHasVideoContent;

    public VideoController(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return mHasVideoContent;
    }
}
