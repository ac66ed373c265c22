/*
 * Runs both native-as-interstitial adapters from start to finish under Robolectric. Each adapter
 * is built by class name, given server extras, shown from its loaded callback, and the dialog,
 * taps and server traffic are printed. The app server is a MockWebServer, and its URL replaces
 * MainPageV4Activity.BASE_URL before either adapter runs, so their logs land on it. The fields
 * activity, adapter and dialog carry state from each show call to the steps after it, so the steps
 * must run in the order written.
 */
package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.nativeads.MoPubNative;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the MoPub SDK's part for both adapters under Robolectric, and prints what happens.
 * Run it with: mvn -B test -Dtest=NativeAsInterstitialExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAsInterstitialExample {
    private static final String MOPUB_ADAPTER = "com.mopub.nativeads.FortuneBoxMoPubNativeAsInterstitial";
    private static final String ADMOB_ADAPTER = "com.mopub.nativeads.FortuneBoxGooglePlayServicesNativeAsInterstitial";

    private Activity activity;
    private CustomEventInterstitial adapter;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Set before either adapter runs so their logs reach the mock server. The URL ends in a
        // slash, which Retrofit requires of a base URL.
        MainPageV4Activity.BASE_URL = server.url("/").toString();
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Supplies the ad that the MoPub adapter's load receives. The adapter test shows that a
        // load with nothing served fails with NETWORK_NO_FILL.
        MoPubNative.serve("Spin the lucky wheel", "Win coins every day.", "Play now");
        show(MOPUB_ADAPTER, new HashMap<String, Object>());
        // The back button dismisses the dialog, and idle runs the queued callbacks. onInvalidate
        // then detaches this adapter's native ad before the AdMob adapter is built.
        dialog.findViewById(R.id.btn_back).performClick();
        idle();
        adapter.onInvalidate();

        // Supplies the ad that the AdMob adapter's AdLoader request returns.
        AdLoader.serve(new UnifiedNativeAd("Lucky Cards", "Collect a card a day.", "Install",
                new ColorDrawable(Color.BLUE), new ColorDrawable(Color.GRAY), false));
        Map<String, Object> localExtras = new HashMap<>();
        // The AdMob adapter records price_cpm and backfill under this waterfall id, and both are
        // printed after the tap.
        localExtras.put("waterFallId", "waterfall-1");
        show(ADMOB_ADAPTER, localExtras);
        // Taps go to the overlay above the call to action, not to its text view. The down and up
        // are 2 px and 1 px apart, which is well under the 15 px move that the adapter test shows
        // is not a tap.
        View overlay = dialog.findViewById(R.id.tv_action_only_can_be_clicked_click);
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 22, 21, 0));
        // Lets the queued click and dismissal callbacks run before the results are printed.
        idle();
        // Prints the values show's price_cpm and backfill extras produced, keyed by the waterfall
        // id from localExtras.
        System.out.println("price and backfill of waterfall-1: " + MainPageV4Activity.mapWaterFallPriceCPM.get("waterfall-1")
                + ", " + MainPageV4Activity.mapWaterFallBackfill.get("waterfall-1"));
        // Takes each recorded request until 2 seconds pass without one, and prints its request
        // line and form body.
        for (RecordedRequest request; (request = server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
            System.out.println("server got " + request.getRequestLine() + " " + request.getBody().readUtf8());
        }
        // Releases the AdMob adapter before the last check builds a new MoPub adapter.
        adapter.onInvalidate();

        System.out.println("== load with an empty adunit");
        // The adapter test shows that an empty adunit fails at once with INTERNAL_ERROR, which the
        // listener prints, and that no progress event is posted.
        Map<String, String> emptyUnit = new HashMap<>();
        emptyUnit.put("adunit", "");
        newAdapter(MOPUB_ADAPTER).loadInterstitial(activity, new PrintingListener(), new HashMap<String, Object>(), emptyUnit);
        // Stopped only after every step above has run.
        server.shutdown();
    }

    /**
     * Creates the adapter by name through reflection, so each adapter class needs an accessible
     * no-argument constructor.
     */
    private CustomEventInterstitial newAdapter(String className) throws Exception {
        return (CustomEventInterstitial) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Builds a fresh adapter, loads it with fixed server extras and shows it from inside the
     * loaded callback. After idle it keeps the newest dialog in the dialog field and prints that
     * dialog's texts and close button.
     */
    private void show(String className, Map<String, Object> localExtras) throws Exception {
        System.out.println("== " + className);
        adapter = newAdapter(className);
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("adunit", "example-unit");
        // These close extras are in dp. The printed close-button size is this number times the
        // screen density, as in the adapter tests, where 40 dp gives 80 px at density 2.
        serverExtras.put("close_size_v2", "32");
        serverExtras.put("close_margin_v2", "6");
        serverExtras.put("close_padding_out_v2", "5");
        serverExtras.put("close_padding_in_v2", "30");
        // Posted as an UpdateInterstitialLoadingProgressEvent on EventBus. Nothing in this class
        // registers to receive it.
        serverExtras.put("progress", "50");
        serverExtras.put("price_cpm", "2.5");
        serverExtras.put("backfill", "true");
        // showInterstitial is called inside onInterstitialLoaded, once the ad is in.
        adapter.loadInterstitial(activity, new PrintingListener() {
            @Override
            public void onInterstitialLoaded() {
                super.onInterstitialLoaded();
                adapter.showInterstitial();
            }
        }, localExtras, serverExtras);
        // Runs the main looper so the load result and the show have finished before the dialog is
        // read.
        idle();

        // The adapter's dialog is taken from Robolectric's record of the most recently shown
        // dialog.
        dialog = ShadowDialog.getLatestDialog();
        View back = dialog.findViewById(R.id.btn_back);
        // ALIGN_PARENT_RIGHT equal to TRUE prints "right". The AdMob adapter test shows that a
        // stored layout type of 1 puts the button on the left instead.
        RelativeLayout.LayoutParams side = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.rl_btn_back).getLayoutParams();
        System.out.println("dialog: title \"" + text(R.id.tv_title) + "\", body \"" + text(R.id.tv_body)
                + "\", call to action \"" + text(R.id.tv_action_only_can_be_clicked) + "\", close button "
                + back.getLayoutParams().width + "x" + back.getLayoutParams().height + " px on the "
                + (side.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == RelativeLayout.TRUE ? "right" : "left"));
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued on the main looper, which Robolectric holds until the looper is idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints each adapter callback, so the order of a run can be read from the output.
     */
    private static class PrintingListener implements CustomEventInterstitial.CustomEventInterstitialListener {
        @Override
        public void onInterstitialLoaded() {
            System.out.println("loaded");
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode errorCode) {
            System.out.println("failed: " + errorCode);
        }

        @Override
        public void onInterstitialShown() {
            System.out.println("shown");
        }

        @Override
        public void onInterstitialClicked() {
            System.out.println("clicked");
        }

        @Override
        public void onInterstitialDismissed() {
            System.out.println("dismissed");
        }
    }
}
