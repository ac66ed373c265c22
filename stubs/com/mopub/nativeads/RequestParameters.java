// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the adapter calls.
package com.mopub.nativeads;

import java.util.EnumSet;

/** What a native ad request asks for; the stand-in serves the same assets whatever is asked. */
public class RequestParameters {

    public enum NativeAdAsset {
        TITLE,
        TEXT,
        ICON_IMAGE,
        MAIN_IMAGE,
        CALL_TO_ACTION_TEXT,
        STAR_RATING
    }

    public static class Builder {
        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
