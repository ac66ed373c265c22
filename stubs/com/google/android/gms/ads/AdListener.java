// Stand-in for Google Mobile Ads (an ad service that can't be had here): only the callbacks the project uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
