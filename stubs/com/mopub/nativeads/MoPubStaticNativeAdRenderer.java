// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the project calls.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows a native ad's text assets in the views that a ViewBinder names. */
public class MoPubStaticNativeAdRenderer {
    private final ViewBinder mViewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeAd nativeAd) {
        ((TextView) view.findViewById(mViewBinder.titleId)).setText(nativeAd.title);
        ((TextView) view.findViewById(mViewBinder.textId)).setText(nativeAd.text);
        ((TextView) view.findViewById(mViewBinder.callToActionId)).setText(nativeAd.callToAction);
    }
}
