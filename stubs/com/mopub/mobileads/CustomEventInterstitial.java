// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the adapters call.
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/** The base of an interstitial adapter that the SDK creates by class name. */
public abstract class CustomEventInterstitial {

    protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                             Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void showInterstitial();

    protected abstract void onInvalidate();

    /** What the adapter tells the SDK. */
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(MoPubErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }
}
