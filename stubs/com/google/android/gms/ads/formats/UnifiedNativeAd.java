// Stand-in for Google Mobile Ads (an ad service that can't be had here): only the members the project calls.
// An example or a test makes one from its assets and hands it to AdLoader.serve().
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd extends NativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String mHeadline;
    private final String mBody;
    private final String mCallToAction;
    private final Image mIcon;
    private final List<Image> mImages;
    private final VideoController mVideoController;
    private AdListener mAdListener;

    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon, Drawable image,
                           boolean hasVideoContent) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mIcon = icon == null ? null : imageOf(icon);
        mImages = image == null ? Collections.<Image>emptyList() : Collections.singletonList(imageOf(image));
        mVideoController = new VideoController(hasVideoContent);
    }

    private static Image imageOf(final Drawable drawable) {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return mBody;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public Image getIcon() {
        return mIcon;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    /** The loader that served the ad hears its clicks; in the SDK this link is internal. */
    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Reports a click on the ad to its loader's listener. */
    public void performClick(Bundle clickData) {
        if (mAdListener != null) {
            mAdListener.onAdClicked();
        }
    }
}
