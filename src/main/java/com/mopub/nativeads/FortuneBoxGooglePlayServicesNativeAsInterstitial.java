/*
 * Wraps a Google Mobile Ads native ad so MoPub can load and show it as a full-screen interstitial.
 * loadInterstitial initializes MobileAds once per process, picks the ad unit and close-button
 * sizes from the server extras, and starts the native load. When that load succeeds, the inner
 * NativeAdListener picks a layout from a per-ad-unit config value, renders the ad into mView and
 * reports the interstitial as loaded. showInterstitial must run only after that: it puts mView in
 * a full-screen Dialog, places and sizes the close button, and routes touches through the click
 * views to the ad views while logging shows and taps to a server. onInvalidate detaches the native
 * listener and dismisses any open dialog.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.Native;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.RewardedVideoCcrLogControl;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import com.google.android.gms.ads.MobileAds;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public class FortuneBoxGooglePlayServicesNativeAsInterstitial extends CustomEventInterstitial
{
    protected static final String TAG = "AdMobNativeAsInterstiti";

    /**
     * Logged only once, by the first load that initializes MobileAds in this process.
     */
    private static final String ADAPTER_VERSION = "0.1.0";

    /**
     * Server-extra key for the Mobile Ads application id; if it is absent or maps to an empty
     * string, MobileAds is initialized without one.
     */
    private static final String KEY_EXTRA_APPLICATION_ID = "appid";
    /**
     * Fallback key for the ad unit id, read only when the server extras have no entry keyed by the
     * current application id.
     */
    private static final String KEY_EXTRA_AD_UNIT_ID = "adunit";
    /**
     * Close-button size in dp; this key and the next three are read with Integer.parseInt, so a
     * non-integer value throws NumberFormatException out of loadInterstitial.
     */
    private static final String KEY_EXTRA_CLOSE_SIZE = "close_size_v2";
    private static final String KEY_EXTRA_CLOSE_MARGIN = "close_margin_v2";
    private static final String KEY_EXTRA_CLOSE_PADDING_OUT = "close_padding_out_v2";
    private static final String KEY_EXTRA_CLOSE_PADDING_IN = "close_padding_in_v2";
    /**
     * When present, the parsed value is also posted on the EventBus as an
     * UpdateInterstitialLoadingProgressEvent during the load.
     */
    private static final String KEY_EXTRA_PROGRESS = "progress";

    /**
     * Price and backfill values are stored per waterfall id in MainPageV4Activity's static maps
     * when the native ad loads.
     */
    private static final String KEY_EXTRA_PRICE_CPM = "price_cpm";
    private static final String KEY_EXTRA_BACKFILL = "backfill";
    private static final String WATER_FALL_ID_KEY = "waterFallId";
    /**
     * Holds the literal string "null" when localExtras has no waterfall id, so all such loads
     * share one map entry.
     */
    private String waterFallId;
    private float mPriceCPM;
    private boolean mBackfill;
    // whether or not the request is backfill
    private int mCloseSize;
    // close button size;
    private int mCloseMargin;
    // close button margin;
    private int mClosePaddingOut;
    // close button outside padding;
    private int mClosePaddingIn;
    // close button inside padding;

    private NativeAdListener mCustomEventNativeListener;

    /**
     * Set by each load and used by showInterstitial, by the dismiss listener and by the native
     * callbacks to report loaded, failed, shown and dismissed.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    /**
     * The context from the last load; the logging calls cast it to Activity, and any exception
     * that throws inside the try is caught and logged.
     */
    private Context mContext;

    /**
     * Largest movement, in touch coordinates, between ACTION_DOWN and ACTION_UP that still counts
     * as a logged tap. Example: down at (100,200) and up at (110,214) differ by 10 and 14, both
     * under 15, so the tap is logged; an up at (115,200) differs by exactly 15 and is not logged.
     */
    private static final float ADMOB_NATIVE_TOUCH_EVENT_BOUND = 15F;

    /**
     * Created lazily by the first logging call and reused by all later ones.
     */
    private Retrofit mRetrofit;

    /**
     * Created once per adapter instance and reused for every later load.
     */
    private FortuneBoxGooglePlayServicesNative.GooglePlayServicesNativeAd mNativeAd;
    private String mAdUnitId;

    /**
     * Static, so it is shared by every instance; getAndSet flips it atomically, so only the first
     * load in the process initializes MobileAds.
     */
    private static AtomicBoolean sIsInitialized = new AtomicBoolean(false);

    /**
     * Built and rendered in onNativeAdLoaded, then used as the dialog's content in
     * showInterstitial.
     */
    private View mView;

    /**
     * A new dialog is built on each show; onInvalidate dismisses the last one.
     */
    private Dialog mDialog;

    /**
     * Per-ad-unit config value read when the ad loads; it picks the layout and is sent with every
     * log call.
     */
    private int mNativeType;

    private int mProgress;

    /**
     * Set in onNativeAdLoaded from mNativeType and read in showInterstitial to decide which side
     * the close button goes on.
     */
    private boolean mRandomBackButton, mLeftBackButton;

    /**
     * Stores the listener and context, resolves the ad unit, resets and parses the close-button
     * settings, then starts the native load; success or failure comes back through
     * NativeAdListener.
     */
    @Override
    protected void loadInterstitial(final Context context,
                                    final CustomEventInterstitialListener customEventInterstitialListener,
                                    final Map<String, Object> localExtras,
                                    final Map<String, String> serverExtras)
    {
        Log.d(TAG, "loadInterstitial");
        mContext = context;

        // Calls after the first skip initialization, even if a later call carries a different
        // application id.
        if (!sIsInitialized.getAndSet(true))
        {
            Log.i(TAG, "Adapter version - " + ADAPTER_VERSION);
            if (!serverExtras.containsKey(KEY_EXTRA_APPLICATION_ID) || TextUtils.isEmpty(
                    serverExtras.get(KEY_EXTRA_APPLICATION_ID)))
            {
                MobileAds.initialize(context);
            } else
            {
                MobileAds.initialize(context, serverExtras.get(KEY_EXTRA_APPLICATION_ID));
            }
        }

        // Stored before any failure can be reported, since the empty-ad-unit branch below calls it
        // right away.
        mInterstitialListener = customEventInterstitialListener;

        // The listener is created once per instance and reused on later loads.
        if (mCustomEventNativeListener == null)
        {
            mCustomEventNativeListener = new NativeAdListener();
            mCustomEventNativeListener.setNativeAdsListener(new Native.NativeAdsListener()
            {
                @Override
                public void onFailed()
                {

                }

                @Override
                public void onLoaded()
                {

                }

                @Override
                public void onClick()
                {

                }

                @Override
                public void onAdmonVideoEnd()
                {

                }

                @Override
                public void hasAdmobVideo(boolean hasVideo)
                {

                }
            });
        }

        // Server extras may hold an ad unit keyed by the current application id. Example: if that
        // id is "X" and the extras map "X" to "unitA", the ad unit becomes "unitA"; otherwise the
        // value under "adunit" is used, which may be null.
        String adUnitId = FortuneBoxSharedPreferences.getCurrentApplicationId(context);
        if (serverExtras.containsKey(adUnitId))
        {
            adUnitId = serverExtras.get(adUnitId);
        } else
        {
            adUnitId = serverExtras.get(KEY_EXTRA_AD_UNIT_ID);
        }

        mAdUnitId = adUnitId;

        // A missing or empty ad unit fails with INTERNAL_ERROR before any close, progress, price
        // or waterfall field is reset, so those keep their earlier values.
        if (TextUtils.isEmpty(adUnitId))
        {
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
            return;
        }

        // The native ad object is built only the first time and reused for later loads.
        if (mNativeAd == null)
        {
            mNativeAd = new FortuneBoxGooglePlayServicesNative.GooglePlayServicesNativeAd(mCustomEventNativeListener, 3);
        }

        // Defaults are reset on every load, so extras from an earlier load do not carry over.
        // Sizes are in dp and are converted to pixels in showInterstitial.
        mCloseSize = 30;
        mCloseMargin = 5;
        mClosePaddingOut = 5;
        mClosePaddingIn = 35;

        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_SIZE))
        {
            mCloseSize = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_SIZE));
        }
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_MARGIN))
        {
            mCloseMargin = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_MARGIN));
        }
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_PADDING_OUT))
        {
            mClosePaddingOut = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_PADDING_OUT));
        }
        if (serverExtras.containsKey(KEY_EXTRA_CLOSE_PADDING_IN))
        {
            mClosePaddingIn = Integer.parseInt(serverExtras.get(KEY_EXTRA_CLOSE_PADDING_IN));
        }
        // The progress, price, backfill and waterfall fields are set only after this call.
        // onNativeAdLoaded reads price, backfill and waterfall id, so they hold this load's values
        // only once this method has returned.
        mNativeAd.loadAd(context, adUnitId, localExtras);

        mProgress = 0;
        // The progress event is posted only when the key is present; otherwise mProgress stays 0
        // and nothing is posted.
        if (serverExtras.containsKey(KEY_EXTRA_PROGRESS))
        {
            mProgress = Integer.parseInt(serverExtras.get(KEY_EXTRA_PROGRESS));

            EventBus.getDefault().post(new UpdateInterstitialLoadingProgressEvent(mProgress));
        }

        mPriceCPM = 0.0f;
        if (serverExtras.containsKey(KEY_EXTRA_PRICE_CPM))
        {
            mPriceCPM = Float.parseFloat(serverExtras.get(KEY_EXTRA_PRICE_CPM));
        }
        mBackfill = false;
        if (serverExtras.containsKey(KEY_EXTRA_BACKFILL))
        {
            mBackfill = Boolean.parseBoolean(serverExtras.get(KEY_EXTRA_BACKFILL));
        }
        // Defaults to the literal text "null" rather than a null reference, so the map key in
        // onNativeAdLoaded is never null from this branch.
        waterFallId = "null";
        if (localExtras.containsKey(WATER_FALL_ID_KEY))
        {
            waterFallId = (String) localExtras.get(WATER_FALL_ID_KEY);
        }
    }

    /**
     * Needs a completed load: it uses mView, mNativeAd and mInterstitialListener, which are set by
     * loadInterstitial and onNativeAdLoaded.
     */
    @Override
    protected void showInterstitial()
    {
        Log.d(TAG, "showInterstitial");

        // save last interacted adUnit
        if (mAdUnitId != null)
        {
            FortuneBoxSharedPreferences.setLastAdUnitId(mContext, mAdUnitId);
        }

        // Shown is reported before the dialog is built, so the listener hears it even if a later
        // step in this method throws.
        mInterstitialListener.onInterstitialShown();
        /*
        Logging interstitial shown to server
         */
        try
        {
            if (mRetrofit == null)
            {
                mRetrofit = new RetrofitWithCookie(mContext,
                        MainPageV4Activity.BASE_URL).getRetrofit();
            }
            // The shown log passes mNativeType for both type arguments and 0 as the next one,
            // while each tap log passes an element index and 1.
            RewardedVideoCcrLogControl.start((Activity) mContext,
                    mRetrofit,
                    null,
                    null,
                    mNativeType,
                    mNativeType,
                    0, mAdUnitId);
        } catch (Exception ex)
        {
            UtilsV4.logException(ex);
        }

        // A new full-screen dialog every time; with setCancelable(false) the back key does not
        // close it, so it is closed only by the close button or onInvalidate.
        mDialog = new Dialog(mContext,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        // mView must already be rendered by onNativeAdLoaded; the view lookups below find their
        // ids inside it.
        mDialog.setContentView(mView);
        // Every dismissal, whether from the close button or onInvalidate, ends up here and is
        // reported to MoPub.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mInterstitialListener != null)
                {
                    mInterstitialListener.onInterstitialDismissed();
                }
            }
        });

        // Passes the dialog and listener to the native ad object.
        mNativeAd.setDialog(mDialog);
        mNativeAd.setInterstitialListener(mInterstitialListener);

        // set up close button
        TextView btn_back = mDialog.findViewById(R.id.btn_back);
        // The close button is made square in pixels, with the margin on its left, top and right
        // and none below.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn_back.getLayoutParams();
        int closeSizeInPixels = (int) UtilsV4.convertDpToPixel(mContext, mCloseSize);
        int closeMarginInPixels = (int) UtilsV4.convertDpToPixel(mContext, mCloseMargin);

        layoutParams.width = closeSizeInPixels;
        layoutParams.height = closeSizeInPixels;
        layoutParams.setMargins(closeMarginInPixels, closeMarginInPixels, closeMarginInPixels, 0);

        btn_back.setLayoutParams(layoutParams);

        RelativeLayout rl_btn_back = mDialog.findViewById(R.id.rl_btn_back);
        // Defaults to the right side; the left case adds no alignment rule and leaves the button
        // where the layout places it.
        boolean rightBackButton = true;


        // Types 0, 3 and the fallback type choose a side at random, with the right side taking
        // about half of the shows.
        if (mRandomBackButton)
        {
            if (Math.random() < 0.5)
            {
                rightBackButton = true;
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rl_btn_back.getLayoutParams();
                l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl_btn_back.setLayoutParams(l);
            } else
            {
                rightBackButton = false;
            }

        } else
        {
            // Type 1 keeps the left side; type 2 has neither flag set and takes the right side.
            if(mLeftBackButton){
                rightBackButton = false;
            }
            else{
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rl_btn_back.getLayoutParams();
                l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl_btn_back.setLayoutParams(l);
            }

        }

        LinearLayout ll_btn_back = mDialog.findViewById(R.id.ll_btn_back);
        int closePaddingOutInPixels = (int) UtilsV4.convertDpToPixel(mContext, mClosePaddingOut);
        int closePaddingInInPixels = (int) UtilsV4.convertDpToPixel(mContext, mClosePaddingIn);

        // The larger inner padding goes below the button and on the side toward the screen's
        // middle. Example with the defaults 5 and 35 dp: right side gives left 35, top 5, right 5,
        // bottom 35; left side gives left 5, top 5, right 35, bottom 35.
        if (rightBackButton)
        {
            ll_btn_back.setPadding(closePaddingInInPixels, closePaddingOutInPixels,
                    closePaddingOutInPixels, closePaddingInInPixels);
        } else
        {
            ll_btn_back.setPadding(closePaddingOutInPixels, closePaddingOutInPixels,
                    closePaddingInInPixels, closePaddingInInPixels);
        }

        // Dismissing here triggers the dismiss listener above, which reports
        // onInterstitialDismissed.
        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });

        // Touches on the iv_big_click view are logged as element 0 when they form a tap and are
        // always passed on to iv_big.
        final ImageView iv_big = mDialog.findViewById(R.id.iv_big);
        mDialog.findViewById(R.id.iv_big_click).setOnTouchListener(new View.OnTouchListener()
        {
            // Kept on the listener instance, so the ACTION_DOWN position is still there when
            // ACTION_UP arrives.
            float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A tap is logged only when the finger lifts within the movement bound on both
                // axes; drags are forwarded but not logged.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    float X = event.getX();
                    float Y = event.getY();

                    if (Math.abs(startX - X) < ADMOB_NATIVE_TOUCH_EVENT_BOUND && Math.abs(startY - Y) < ADMOB_NATIVE_TOUCH_EVENT_BOUND)
                    {
                        /*
                        Logging tap to server
                         */
                        try
                        {
                            if (mRetrofit == null)
                            {
                                mRetrofit = new RetrofitWithCookie(mContext,
                                        MainPageV4Activity.BASE_URL).getRetrofit();
                            }
                            RewardedVideoCcrLogControl.start((Activity) mContext,
                                    mRetrofit,
                                    null,
                                    null,
                                    mNativeType,
                                    0,
                                    1, mAdUnitId);
                        } catch (Exception ex)
                        {
                            UtilsV4.logException(ex);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startX = event.getX();
                    startY = event.getY();
                }

                // Every action, including moves and cancels, is forwarded, so the ad view gets the
                // whole gesture and handles its own click.
                iv_big.dispatchTouchEvent(event);

                // Returning true consumes ACTION_DOWN, which Android needs in order to send the
                // rest of the gesture to this listener.
                return true;
            }
        });

        final ImageView iv = mDialog.findViewById(R.id.iv);
        // Same tap logic as above, for the icon; taps are logged as element 1.
        mDialog.findViewById(R.id.iv_click).setOnTouchListener(new View.OnTouchListener()
        {
            float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    float X = event.getX();
                    float Y = event.getY();

                    if (Math.abs(startX - X) < ADMOB_NATIVE_TOUCH_EVENT_BOUND && Math.abs(startY - Y) < ADMOB_NATIVE_TOUCH_EVENT_BOUND)
                    {
                        /*
                        Logging tap to server
                         */
                        try
                        {
                            if (mRetrofit == null)
                            {
                                mRetrofit = new RetrofitWithCookie(mContext,
                                        MainPageV4Activity.BASE_URL).getRetrofit();
                            }
                            RewardedVideoCcrLogControl.start((Activity) mContext,
                                    mRetrofit,
                                    null,
                                    null,
                                    mNativeType,
                                    1,
                                    1, mAdUnitId);
                        } catch (Exception ex)
                        {
                            UtilsV4.logException(ex);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startX = event.getX();
                    startY = event.getY();
                }

                iv.dispatchTouchEvent(event);

                return true;
            }
        });

        final TextView tv_title = mDialog.findViewById(R.id.tv_title);
        // Same tap logic, for the title; taps are logged as element 2.
        mDialog.findViewById(R.id.tv_title_click).setOnTouchListener(new View.OnTouchListener()
        {
            float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    float X = event.getX();
                    float Y = event.getY();

                    if (Math.abs(startX - X) < ADMOB_NATIVE_TOUCH_EVENT_BOUND && Math.abs(startY - Y) < ADMOB_NATIVE_TOUCH_EVENT_BOUND)
                    {
                        /*
                        Logging tap to server
                         */
                        try
                        {
                            if (mRetrofit == null)
                            {
                                mRetrofit = new RetrofitWithCookie(mContext,
                                        MainPageV4Activity.BASE_URL).getRetrofit();
                            }
                            RewardedVideoCcrLogControl.start((Activity) mContext,
                                    mRetrofit,
                                    null,
                                    null,
                                    mNativeType,
                                    2,
                                    1, mAdUnitId);
                        } catch (Exception ex)
                        {
                            UtilsV4.logException(ex);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startX = event.getX();
                    startY = event.getY();
                }

                tv_title.dispatchTouchEvent(event);

                return true;
            }
        });

        final TextView tv_body = mDialog.findViewById(R.id.tv_body);
        // Same tap logic, for the body text; taps are logged as element 3.
        mDialog.findViewById(R.id.tv_body_click).setOnTouchListener(new View.OnTouchListener()
        {
            float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    float X = event.getX();
                    float Y = event.getY();

                    if (Math.abs(startX - X) < ADMOB_NATIVE_TOUCH_EVENT_BOUND && Math.abs(startY - Y) < ADMOB_NATIVE_TOUCH_EVENT_BOUND)
                    {
                        /*
                        Logging tap to server
                         */
                        try
                        {
                            if (mRetrofit == null)
                            {
                                mRetrofit = new RetrofitWithCookie(mContext,
                                        MainPageV4Activity.BASE_URL).getRetrofit();
                            }
                            RewardedVideoCcrLogControl.start((Activity) mContext,
                                    mRetrofit,
                                    null,
                                    null,
                                    mNativeType,
                                    3,
                                    1, mAdUnitId);
                        } catch (Exception ex)
                        {
                            UtilsV4.logException(ex);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startX = event.getX();
                    startY = event.getY();
                }

                tv_body.dispatchTouchEvent(event);

                return true;
            }
        });

        final TextView tv_action_only_can_be_clicked = mDialog.findViewById(R.id.tv_action_only_can_be_clicked);
        // Same tap logic, for the call-to-action view; taps are logged as element 4.
        mDialog.findViewById(R.id.tv_action_only_can_be_clicked_click).setOnTouchListener(new View.OnTouchListener()
        {
            float startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    float X = event.getX();
                    float Y = event.getY();

                    if (Math.abs(startX - X) < ADMOB_NATIVE_TOUCH_EVENT_BOUND && Math.abs(startY - Y) < ADMOB_NATIVE_TOUCH_EVENT_BOUND)
                    {
                        /*
                        Logging tap to server
                         */
                        try
                        {
                            if (mRetrofit == null)
                            {
                                mRetrofit = new RetrofitWithCookie(mContext,
                                        MainPageV4Activity.BASE_URL).getRetrofit();
                            }
                            RewardedVideoCcrLogControl.start((Activity) mContext,
                                    mRetrofit,
                                    null,
                                    null,
                                    mNativeType,
                                    4,
                                    1, mAdUnitId);
                        } catch (Exception ex)
                        {
                            UtilsV4.logException(ex);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    startX = event.getX();
                    startY = event.getY();
                }

                tv_action_only_can_be_clicked.dispatchTouchEvent(event);

                return true;
            }
        });

        mDialog.show();

        // Posted after show() so that subscribers get a dialog that is already visible.
        EventBus.getDefault().post(new NativeAsInterstitialOnShownEvent(mDialog));
    }

    @Override
    protected void onInvalidate()
    {
        Log.d(TAG, "onInvalidate");
        // This detaches the native ad's event listener and dismisses a dialog that is still open.
        if (mNativeAd != null)
        {
            // With its event listener cleared, the native ad has no listener to call after
            // invalidation; dismissing the dialog then still reports a dismissal through the
            // dismiss listener.
            mNativeAd.setNativeEventListener(null);
        }
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }

    private boolean extrasAreValid(final Map<String, String> serverExtras)
    {
        return serverExtras.containsKey(KEY_EXTRA_AD_UNIT_ID);
    }

    /*
     * ADMOB´s Native listener wrapper
     */
    private class NativeAdListener implements CustomEventNative.CustomEventNativeListener
    {
        /**
         * Given to the ad renderer in onNativeAdLoaded; loadInterstitial sets it when it creates
         * this listener.
         */
        private Native.NativeAdsListener mNativeAdsListener;

        /**
         * Runs when the native ad has loaded: it records price and backfill for the waterfall,
         * picks a layout from the config value, renders mView and only then reports the
         * interstitial as loaded.
         */
        @Override
        public void onNativeAdLoaded(BaseNativeAd baseNativeAd)
        {
            Log.d(TAG, "onNativeAdLoaded");

            // Keyed by waterfall id, so a later load with the same id overwrites the earlier price
            // and backfill.
            MainPageV4Activity.mapWaterFallPriceCPM.put(waterFallId, mPriceCPM);
            MainPageV4Activity.mapWaterFallBackfill.put(waterFallId, mBackfill);

            // Both flags are cleared first so a layout choice from an earlier load cannot affect
            // this one; each branch below sets at most one of them.
            mLeftBackButton = false;
            mRandomBackButton = false;

            mNativeType = FortuneBoxSharedPreferences.getCcrConfig(mContext, mAdUnitId);

            ViewBinder viewBinder;
            // Every branch binds the same view ids and differs only in layout. Type 0 (main image)
            // and type 3 (text) randomize the close side, type 1 (icon image) puts it on the left,
            // type 2 (title) on the right, and any other value uses the button layout with a
            // random side.
            if (mNativeType == 0)
            {
                viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_type_main_image)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();

                mRandomBackButton = true;
            } else if (mNativeType == 1)
            {
                viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_type_icon_image)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();

                mLeftBackButton = true;
            } else if (mNativeType == 2)
            {
                viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_type_title)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();
            } else if (mNativeType == 3)
            {
                viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_type_text)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();

                mRandomBackButton = true;
            } else
            {
                viewBinder = new ViewBinder.Builder(R.layout.fortunebox_dialog_fullscreen_native_new_type_button)
                        .privacyInformationIconImageId(R.id.iv_privacy)
                        .iconImageId(R.id.iv)
                        .titleId(R.id.tv_title)
                        .textId(R.id.tv_body)
                        .mainImageId(R.id.iv_big)
                        .callToActionId(R.id.tv_action_only_can_be_clicked)
                        .build();

                mRandomBackButton = true;
            }

            // The renderer inflates the layout with no parent and binds the loaded ad's assets
            // into the ids given by the view binder.
            FortuneBoxGooglePlayServicesAdRenderer admobAdRenderer = new FortuneBoxGooglePlayServicesAdRenderer(viewBinder, mNativeAdsListener);
            mView = admobAdRenderer.createAdView(mContext, null);

            admobAdRenderer.renderAdView(mView, mNativeAd);

            // Loaded is reported only after mView is rendered, so a show that follows has a view
            // to put in the dialog.
            if (mInterstitialListener != null)
            {
                mInterstitialListener.onInterstitialLoaded();
            }
        }

        /**
         * Every native failure is reported as NETWORK_NO_FILL, whatever errorCode it carries.
         */
        @Override
        public void onNativeAdFailed(NativeErrorCode errorCode)
        {
            Log.d(TAG, "onNativeAdFailed");
            if (mInterstitialListener != null)
            {
                mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        public void setNativeAdsListener(Native.NativeAdsListener mNativeAdsListener)
        {
            this.mNativeAdsListener = mNativeAdsListener;
        }
    }
}
