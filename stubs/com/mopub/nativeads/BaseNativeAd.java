// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the project calls.
package com.mopub.nativeads;

/** A native ad of another network, as the SDK sees it. */
public abstract class BaseNativeAd {

    /** Hears the ad's clicks. */
    public interface NativeEventListener {
        void onAdClicked();
    }

    private NativeEventListener mNativeEventListener;

    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }

    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }
}
