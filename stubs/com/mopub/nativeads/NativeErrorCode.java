// Stand-in for the MoPub SDK (an ad service that can't be had here): only the values the project uses.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL,
    UNSPECIFIED
}
