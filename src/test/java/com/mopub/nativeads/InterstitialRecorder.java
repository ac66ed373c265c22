package com.mopub.nativeads;

import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Records what an adapter tells the SDK and, once registered on EventBus, what it posts to the app. Given a show,
 * it shows at once on "loaded", as an app behind a loading screen does.
 */
public class InterstitialRecorder implements CustomEventInterstitial.CustomEventInterstitialListener {
    final List<String> calls = new ArrayList<>();
    final List<Object> events = new ArrayList<>();
    Runnable showOnLoaded;

    @Subscribe
    public void onProgress(UpdateInterstitialLoadingProgressEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onShown(NativeAsInterstitialOnShownEvent event) {
        events.add(event);
    }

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
