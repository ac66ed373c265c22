// Stand-in for Google Mobile Ads (an ad service that can't be had here): only the members the project calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Holds a native ad's layout; a click on an asset view registered here is a click on the ad. */
public class UnifiedNativeAdView extends FrameLayout {
    private final List<View> mAssetViews = new ArrayList<>();

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mAssetViews.add(view);
    }

    public void setBodyView(View view) {
        mAssetViews.add(view);
    }

    public void setCallToActionView(View view) {
        mAssetViews.add(view);
    }

    public void setIconView(View view) {
        mAssetViews.add(view);
    }

    public void setImageView(View view) {
        mAssetViews.add(view);
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        for (View view : mAssetViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.performClick(null);
                }
            });
        }
    }
}
