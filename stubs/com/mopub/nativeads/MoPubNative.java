// Stand-in for the MoPub SDK (an ad service that can't be had here): only the members the adapter calls,
// and serve(), by which an example or a test plays the ad server's part.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Requests one native ad for an ad unit and hands it to the listener, on the main looper. */
public class MoPubNative {

    /** Hears how a request ended. */
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private static String[] sServedAssets;

    private final MoPubNativeNetworkListener mListener;
    private MoPubStaticNativeAdRenderer mRenderer;
    private boolean mDestroyed;

    /** The next request gets a native ad with these assets; a request with none served gets no fill. */
    public static void serve(String title, String text, String callToAction) {
        sServedAssets = new String[]{title, text, callToAction};
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mListener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        mRenderer = renderer;
    }

    /** A request still on its way reports nothing once this is destroyed. */
    public void destroy() {
        mDestroyed = true;
    }

    public void makeRequest(RequestParameters requestParameters) {
        final String[] assets = sServedAssets;
        sServedAssets = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (assets == null) {
                    mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    mListener.onNativeLoad(new NativeAd(mRenderer, assets[0], assets[1], assets[2]));
                }
            }
        });
    }
}
