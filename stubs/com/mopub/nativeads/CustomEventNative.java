// Stand-in for the MoPub SDK (an ad service that can't be had here): only the listener the project uses.
package com.mopub.nativeads;

public abstract class CustomEventNative {

    /** What a native ad of another network tells about its load. */
    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd nativeAd);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }
}
