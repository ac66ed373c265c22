// Stand-in for the MoPub SDK (an ad service that can't be had here): only the values the adapters use.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    INTERNAL_ERROR,
    NETWORK_NO_FILL
}
