// Stand-in for Google Mobile Ads (an ad service that can't be had here): only the members the adapter calls.
package com.google.android.gms.ads;

import android.content.Context;

/** The SDK would start its ad service here; the stand-in has nothing to start. */
public class MobileAds {

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
