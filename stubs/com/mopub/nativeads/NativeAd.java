// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the adapter calls.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A loaded native ad and the renderer that shows it. */
public class NativeAd {
    private final MoPubStaticNativeAdRenderer mRenderer;
    final String title;
    final String text;
    final String callToAction;

    NativeAd(MoPubStaticNativeAdRenderer renderer, String title, String text, String callToAction) {
        mRenderer = renderer;
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return mRenderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        mRenderer.renderAdView(view, this);
    }

    /** The SDK would start tracking impressions and clicks here; the stand-in tracks nothing. */
    public void prepare(View view) {
    }
}
