// Stand-in for Google Mobile Ads (an ad service that can't be had here): only the members the project calls,
// and serve(), by which an example or a test plays the ad server's part.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads one unified native ad for an ad unit and answers on the main looper. */
public class AdLoader {
    private static UnifiedNativeAd sServedAd;

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;
    private final AdListener mAdListener;

    /** The next load gets this ad; a load with none served fails with no fill. */
    public static void serve(UnifiedNativeAd ad) {
        sServedAd = ad;
    }

    private AdLoader(Builder builder) {
        mLoadedListener = builder.loadedListener;
        mAdListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final UnifiedNativeAd ad = sServedAd;
        sServedAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    ad.setAdListener(mAdListener);
                    mLoadedListener.onUnifiedNativeAdLoaded(ad);
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The options style the ad's own overlays, which the stand-in doesn't draw. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
