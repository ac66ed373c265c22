package com.mopub.nativeads;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

/** Records what an adapter tells the SDK; shows at once on "loaded" when given a show, as an app behind a loading screen does. */
class RecordingInterstitialListener implements CustomEventInterstitial.CustomEventInterstitialListener {
    final List<String> calls = new ArrayList<>();
    Runnable showOnLoaded;

    @Override
    public void onInterstitialLoaded() {
        calls.add("loaded");
        if (showOnLoaded != null) {
            showOnLoaded.run();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubErrorCode errorCode) {
        calls.add("failed " + errorCode);
    }

    @Override
    public void onInterstitialShown() {
        calls.add("shown");
    }

    @Override
    public void onInterstitialClicked() {
        calls.add("clicked");
    }

    @Override
    public void onInterstitialDismissed() {
        calls.add("dismissed");
    }
}
