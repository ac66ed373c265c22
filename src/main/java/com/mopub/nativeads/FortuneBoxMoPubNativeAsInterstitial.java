/*
 * Wraps a MoPub native ad as a full-screen interstitial. loadInterstitial picks the ad unit id,
 * reads close-button sizing from the server extras, picks one of two layouts at random and
 * requests the ad. The inner listener renders the loaded ad into mView and reports loaded or
 * failed. showInterstitial must follow a successful load: it places mView in a non-cancelable
 * full-screen dialog, sizes and positions the close button, and reports dismissal when the dialog
 * closes. onInvalidate destroys the native request and closes any dialog.
 */
package com.mopub.nativeads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.EnumSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FortuneBoxMoPubNativeAsInterstitial extends CustomEventInterstitial {

    protected static final String TAG = "MoPubNativeAsInterstiti";
    private static final String ADAPTER_VERSION = "0.1.0";
    private static final String KEY_EXTRA_AD_UNIT_ID = "adunit";
    private static final String KEY_EXTRA_CLOSE_SIZE = "close_size_v2";
    private static final String KEY_EXTRA_CLOSE_MARGIN = "close_margin_v2";
    private static final String KEY_EXTRA_CLOSE_PADDING_OUT = "close_padding_out_v2";
    private static final String KEY_EXTRA_CLOSE_PADDING_IN = "close_padding_in_v2";
    private static final String KEY_EXTRA_PROGRESS = "progress";

    private Context mContext;
    private String mAdUnitId;
    private CustomEventInterstitialListener mInterstitialListener;
    private MoPubNative mNativeAd;
    private NativeAdListener mCustomEventNativeListener;
    /**
     * Set by NativeAdListener.onNativeLoad and read by showInterstitial as the dialog content.
     */
    private View mView;
    /**
     * Created in showInterstitial; closed by the close button or by onInvalidate.
     */
    private Dialog mDialog;
    /**
     * The four close values are in dp and are converted to pixels only in showInterstitial.
     */
    private int mCloseSize;
    private int mCloseMargin;
    private int mClosePaddingOut;
    private int mClosePaddingIn;
    private int mProgress;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(TAG, "loadInterstitial");
        mContext = context;
        mInterstitialListener = customEventInterstitialListener;
        // The listener is created once per instance and reused by later loads.
        if (null == mCustomEventNativeListener) {
            mCustomEventNativeListener = new NativeAdListener();
        }

        // A server extra keyed by the current application id wins over the generic "adunit" key,
        // even when both are present.
        final String applicationId = FortuneBoxSharedPreferences.getCurrentApplicationId(context);
        if (serverExtras.containsKey(applicationId)) {
            mAdUnitId = serverExtras.get(applicationId);
        } else {
            mAdUnitId = serverExtras.get(KEY_EXTRA_AD_UNIT_ID);
        }

        // An absent or empty id fails at once, before any native request object exists.
        if (TextUtils.isEmpty(mAdUnitId)) {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        // Created only on the first load, so later loads reuse it with the first ad unit id and
        // the first listener.
        if (null == mNativeAd) {
            mNativeAd = new MoPubNative(mContext, mAdUnitId, mCustomEventNativeListener);
        }

        // Defaults are reset on every load so overrides from an earlier load do not carry over; a
        // non-numeric extra makes Integer.parseInt throw NumberFormatException out of this method.
        mCloseSize = 30;
        mCloseMargin = 5;
        mClosePaddingOut = 5;
        mClosePaddingIn = 35;
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_SIZE)) {
            mCloseSize = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_SIZE));
        }
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_MARGIN)) {
            mCloseMargin = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_MARGIN));
        }
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_PADDING_OUT)) {
            mClosePaddingOut = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_PADDING_OUT));
        }
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_PADDING_IN)) {
            mClosePaddingIn = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_PADDING_IN));
        }
        // The progress event is posted only when the server sends a progress value; otherwise the
        // progress stays 0 and nothing is posted.
        mProgress = 0;
        if (serverExtras.containsKey(KEY_EXTRA_PROGRESS)) {
            mProgress = Integer.parseInt(serverExtras.get(KEY_EXTRA_PROGRESS));
            EventBus.getDefault().post(new UpdateInterstitialLoadingProgressEvent(mProgress));
        }

        ViewBinder viewBinder;
        // Each load picks either layout with equal chance; both binders map the same view ids to
        // the same assets.
        if (Math.random() < 0.5) {
            viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_type_main_image)
                    .privacyInformationIconImageId(R.id.iv_privacy)
                    .iconImageId(R.id.iv)
                    .titleId(R.id.tv_title)
                    .textId(R.id.tv_body)
                    .mainImageId(R.id.iv_big)
                    .callToActionId(R.id.tv_action_only_can_be_clicked)
                    .build();
        } else {
            viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_white)
                    .privacyInformationIconImageId(R.id.iv_privacy)
                    .iconImageId(R.id.iv)
                    .titleId(R.id.tv_title)
                    .textId(R.id.tv_body)
                    .mainImageId(R.id.iv_big)
                    .callToActionId(R.id.tv_action_only_can_be_clicked)
                    .build();
        }

        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // A renderer is registered on every load, including on a reused MoPubNative.
        mNativeAd.registerAdRenderer(moPubStaticNativeAdRenderer);

        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);

        final RequestParameters requestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
        // A failed request is only printed, so the interstitial listener gets neither a loaded nor
        // a failed callback on this path.
        try {
            mNativeAd.makeRequest(requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showInterstitial() {
        Log.d(TAG, "showInterstitial");
        if (null != mAdUnitId) {
            FortuneBoxSharedPreferences.setLastAdUnitId(mContext, mAdUnitId);
        }
        // Shown is reported before the dialog is built or displayed.
        mInterstitialListener.onInterstitialShown();
        mDialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key does not close it; only the close button or onInvalidate
        // dismisses it.
        mDialog.setCancelable(false);

        mDialog.setContentView(mView);
        // Runs for every dismissal, whether from the close button or from onInvalidate, so
        // dismissed is reported in both cases.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != mInterstitialListener) {
                    mInterstitialListener.onInterstitialDismissed();
                }
            }
        });
        TextView backButton = mDialog.findViewById(R.id.btn_back);
        // Assumes both layouts hold btn_back inside a parent whose layout params support margins.
        ViewGroup.MarginLayoutParams backButtonParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        int iconSizeInPx = (int) UtilsV4.convertDpToPixel(mContext, mCloseSize);
        int buttonMarginInPx = (int) UtilsV4.convertDpToPixel(mContext, mCloseMargin);
        backButtonParams.width = iconSizeInPx;
        backButtonParams.height = iconSizeInPx;
        // Margins go on the left, top and right only; the bottom margin is 0.
        backButtonParams.setMargins(buttonMarginInPx, buttonMarginInPx, buttonMarginInPx, 0);
        backButton.setLayoutParams(backButtonParams);

        RelativeLayout backButtonContainer = mDialog.findViewById(R.id.rl_btn_back);
        if (Math.random() >= 0.0) {
            RelativeLayout.LayoutParams backButtonContainerLayoutParams = (RelativeLayout.LayoutParams) backButtonContainer.getLayoutParams();
            // Pins the close-button container to the right edge of its RelativeLayout parent.
            backButtonContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backButtonContainer.setLayoutParams(backButtonContainerLayoutParams);
        }

        LinearLayout backButtonLayout = mDialog.findViewById(R.id.ll_btn_back);
        int paddingOut = (int) UtilsV4.convertDpToPixel(mContext, mClosePaddingOut);
        int paddingIn = (int) UtilsV4.convertDpToPixel(mContext, mClosePaddingIn);
        // setPadding takes left, top, right, bottom, so with the defaults the left and bottom get
        // 35 dp and the top and right get 5 dp. This enlarges the touch area toward the ad's
        // interior while the button stays near the corner.
        backButtonLayout.setPadding(paddingIn, paddingOut, paddingOut, paddingIn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // The dialog must be shown before its decor view is brought to front.
        mDialog.show();
        mDialog.getWindow().getDecorView().bringToFront();

        // Subscribers receive the live dialog so they can act on it once it is visible.
        EventBus.getDefault().post(new NativeAsInterstitialOnShownEvent(mDialog));
    }

    @Override
    protected void onInvalidate() {
        Log.d(TAG, "onInvalidate");
        if (mNativeAd != null) {
            // Releases the native request; the dismissal below then reports
            // onInterstitialDismissed through the dismiss listener.
            mNativeAd.destroy();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras.containsKey(KEY_EXTRA_AD_UNIT_ID);
    }

    private class NativeAdListener implements MoPubNative.MoPubNativeNetworkListener {

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            Log.d(TAG, "onNativeAdLoaded");
            // The view is created with no parent, then filled with the ad assets by renderAdView.
            // prepare then sets up the ad's impression and click tracking on that view before
            // loaded is reported.
            mView = nativeAd.createAdView(mContext, null);
            nativeAd.renderAdView(mView);
            nativeAd.prepare(mView);
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            Log.d(TAG, "onNativeAdFailed");
            if (mInterstitialListener != null) {
                // Every native error code is reported as NETWORK_NO_FILL.
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
    }
}
