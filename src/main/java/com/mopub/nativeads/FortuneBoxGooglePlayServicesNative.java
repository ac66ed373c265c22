/*
 * Wraps an AdMob unified native ad as a MoPub BaseNativeAd. loadAd starts one AdLoader request and
 * reports the outcome to the CustomEventNative listener: a loaded ad is kept and passed on, and a
 * failure is mapped to NETWORK_NO_FILL or UNSPECIFIED. The interstitial dialog and listener are
 * attached later through the setters. After that, an AdMob click first calls notifyAdClicked, then
 * the interstitial listener, and then closes the dialog.
 */
package com.mopub.nativeads;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class FortuneBoxGooglePlayServicesNative {

    /** An AdMob native ad, loaded through Google Mobile Ads and shown in an interstitial dialog. */
    public static class GooglePlayServicesNativeAd extends BaseNativeAd {
        private final CustomEventNative.CustomEventNativeListener mCustomEventNativeListener;
        private final int mAdChoicesPlacement;
        /**
         * Null until AdMob's loaded callback runs, so getUnifiedNativeAd returns null before then.
         */
        private UnifiedNativeAd mUnifiedNativeAd;
        /**
         * mDialog and mInterstitialListener stay null until their setters are called. The click
         * handler checks each one, so a click before either is set only calls notifyAdClicked.
         */
        private Dialog mDialog;
        private CustomEventInterstitial.CustomEventInterstitialListener mInterstitialListener;

        /**
         * @param adChoicesPlacement the corner of the AdChoices icon, as NativeAdOptions numbers them
         */
        public GooglePlayServicesNativeAd(CustomEventNative.CustomEventNativeListener customEventNativeListener,
                                          int adChoicesPlacement) {
            mCustomEventNativeListener = customEventNativeListener;
            mAdChoicesPlacement = adChoicesPlacement;
        }

        /**
         * Each call issues one AdLoader request. When a later ad arrives it replaces
         * mUnifiedNativeAd.
         */
        public void loadAd(Context context, String adUnitId, Map<String, Object> localExtras) {
            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            mUnifiedNativeAd = unifiedNativeAd;
                            // The ad is stored before the listener hears about it, so a listener
                            // that renders at once can already reach it through
                            // getUnifiedNativeAd.
                            mCustomEventNativeListener.onNativeAdLoaded(GooglePlayServicesNativeAd.this);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // For example, AdRequest.ERROR_CODE_NO_FILL becomes NETWORK_NO_FILL,
                            // while an internal, invalid-request or network error becomes
                            // UNSPECIFIED.
                            mCustomEventNativeListener.onNativeAdFailed(errorCode == AdRequest.ERROR_CODE_NO_FILL
                                    ? NativeErrorCode.NETWORK_NO_FILL : NativeErrorCode.UNSPECIFIED);
                        }

                        @Override
                        public void onAdClicked() {
                            // notifyAdClicked goes to whatever NativeEventListener is set on this
                            // BaseNativeAd. It runs before the interstitial listener is told and
                            // before the dialog closes.
                            notifyAdClicked();
                            if (mInterstitialListener != null) {
                                mInterstitialListener.onInterstitialClicked();
                            }
                            if (mDialog != null) {
                                // Closing the dialog here means any click on the ad ends the
                                // interstitial.
                                mDialog.dismiss();
                            }
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(mAdChoicesPlacement).build())
                    .build();
            // A default AdRequest, with no targeting or extras added.
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        public UnifiedNativeAd getUnifiedNativeAd() {
            return mUnifiedNativeAd;
        }

        /** The dialog that shows this ad; a click on the ad closes it. */
        public void setDialog(Dialog dialog) {
            mDialog = dialog;
        }

        /** Hears this ad's clicks. */
        public void setInterstitialListener(CustomEventInterstitial.CustomEventInterstitialListener interstitialListener) {
            mInterstitialListener = interstitialListener;
        }
    }
}
