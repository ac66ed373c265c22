/*
 * Renders an AdMob unified native ad into an app layout. createAdView inflates the ViewBinder's
 * layout inside a UnifiedNativeAdView, and renderAdView must later be given that same view.
 * renderAdView fills in the headline, body, call to action, icon and first image, registers those
 * views with the AdMob view and binds the ad. Last, it tells the listener whether the ad carries
 * video.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.free.fun.lucky.game.sdk.Native;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/** Shows an AdMob native ad in the views that a ViewBinder names, inside AdMob's native ad view. */
public class FortuneBoxGooglePlayServicesAdRenderer {
    private final ViewBinder mViewBinder;
    private final Native.NativeAdsListener mNativeAdsListener;

    public FortuneBoxGooglePlayServicesAdRenderer(ViewBinder viewBinder, Native.NativeAdsListener nativeAdsListener) {
        mViewBinder = viewBinder;
        mNativeAdsListener = nativeAdsListener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        // attachToRoot is true, so the layout becomes a child of the AdMob view. That is why
        // renderAdView's lookups find the inflated views and why its cast of the returned view
        // holds.
        LayoutInflater.from(context).inflate(mViewBinder.layoutId, adView, true);
        return adView;
    }

    public void renderAdView(View view, FortuneBoxGooglePlayServicesNative.GooglePlayServicesNativeAd nativeAd) {
        // Only a view made by createAdView passes this cast. Every ViewBinder id must name a view
        // in that layout, because each view found is used directly.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) view;
        UnifiedNativeAd ad = nativeAd.getUnifiedNativeAd();
        TextView title = adView.findViewById(mViewBinder.titleId);
        TextView text = adView.findViewById(mViewBinder.textId);
        TextView callToAction = adView.findViewById(mViewBinder.callToActionId);
        ImageView icon = adView.findViewById(mViewBinder.iconImageId);
        ImageView mainImage = adView.findViewById(mViewBinder.mainImageId);

        title.setText(ad.getHeadline());
        text.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        // The icon and images may be absent from an AdMob ad; when they are, the image view keeps
        // what the layout gave it. Only the first image is shown.
        if (ad.getIcon() != null) {
            icon.setImageDrawable(ad.getIcon().getDrawable());
        }
        if (!ad.getImages().isEmpty()) {
            mainImage.setImageDrawable(ad.getImages().get(0).getDrawable());
        }

        adView.setHeadlineView(title);
        adView.setBodyView(text);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);
        adView.setImageView(mainImage);
        // The asset views are registered before setNativeAd, so they are already set on the AdMob
        // view when the ad is bound to it.
        adView.setNativeAd(ad);

        // Sent on every render, after the ad is bound, with whatever the ad's video controller
        // reports.
        mNativeAdsListener.hasAdmobVideo(ad.getVideoController().hasVideoContent());
    }
}
