/*
 * Tests the AdMob native-as-interstitial adapter under Robolectric, with AdLoader.serve supplying
 * the ad and a MockWebServer standing as the app's server. A single InterstitialRecorder collects
 * both the listener calls, as strings, and the EventBus events, and shows the ad from the loaded
 * callback when asked. The tests check the dialog's texts, the close button's size, margins,
 * padding and side, the stored preferences and waterfall maps, and the form bodies and cookie of
 * the ccr logs. setUp points MainPageV4Activity.BASE_URL at each test's new server before anything
 * loads.
 */
package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Density 2: every dp below is two pixels. The app's server is a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FortuneBoxGooglePlayServicesNativeAsInterstitialTest {
    /**
     * Serves as the adapter's listener and, once registered on EventBus, also records the posted
     * events. Setting showOnLoaded makes it call showInterstitial from the loaded callback.
     */
    private final InterstitialRecorder listener = new InterstitialRecorder();
    private final FortuneBoxGooglePlayServicesNativeAsInterstitial adapter =
            new FortuneBoxGooglePlayServicesNativeAsInterstitial();
    /**
     * A new server for each test instance. It is started in setUp and shut down in tearDown, and
     * its URL can change each time, which is why BASE_URL is reassigned.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        MainPageV4Activity.BASE_URL = server.url("/").toString();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any load, so the progress and shown events posted during load and show
        // are recorded.
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(listener);
        server.shutdown();
    }

    /**
     * Serves one AdMob ad, then loads. The last test shows that a load with nothing served fails
     * with NETWORK_NO_FILL.
     */
    private void load(Map<String, String> serverExtras, Map<String, Object> localExtras) {
        AdLoader.serve(new UnifiedNativeAd("Lucky headline", "Lucky body", "Install",
                new ColorDrawable(Color.BLUE), new ColorDrawable(Color.GRAY), false));
        adapter.loadInterstitial(activity, listener, localExtras, serverExtras);
    }

    private Dialog loadAndShow(Map<String, String> serverExtras) {
        // Because showInterstitial runs inside the loaded callback, the shown event is the last
        // one recorded after idle.
        listener.showOnLoaded = adapter::showInterstitial;
        load(serverExtras, new HashMap<String, Object>());
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is read from the NativeAsInterstitialOnShownEvent, which is the newest event.
        return ((NativeAsInterstitialOnShownEvent) listener.events.get(listener.events.size() - 1)).getDialog();
    }

    /**
     * Returns the next ccr log body, or null if none arrives within 5 seconds. The wait is needed
     * because the logs are sent asynchronously.
     */
    private String nextLog() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        return request == null ? null : request.getBody().readUtf8();
    }

    /**
     * Down and up share a timestamp, so only their positions differ. Both the tap check and the
     * press state are driven by positions here.
     */
    private static void touch(View overlay, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Reads the text of a TextView in the dialog by its id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loadRecordsPriceAndBackfillUnderTheWaterfallAndReportsLoaded() {
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("waterFallId", "waterfall-1");
        load(Map.of("appid", "app-1", "adunit", "unit-1", "progress", "25", "price_cpm", "1.5", "backfill", "TRUE"),
                localExtras);

        // The progress event is already the first event before the looper runs.
        assertEquals(25, ((UpdateInterstitialLoadingProgressEvent) listener.events.get(0)).getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), listener.calls);
        assertEquals(1.5f, MainPageV4Activity.mapWaterFallPriceCPM.get("waterfall-1"), 0f);
        assertEquals(true, MainPageV4Activity.mapWaterFallBackfill.get("waterfall-1"));
    }

    @Test
    public void showLogsToTheServerAndShowsTheAdInItsStoredLayoutTypeWithItsCloseButton() throws Exception {
        // Stores layout type 1 for unit-2 under the ccr_config_ key that
        // FortuneBoxSharedPreferences.getCcrConfig reads.
        activity.getSharedPreferences("fortunebox", Context.MODE_PRIVATE).edit().putInt("ccr_config_unit-2", 1).apply();
        Dialog dialog = loadAndShow(Map.of("adunit", "unit-2", "close_size_v2", "40", "close_margin_v2", "6",
                "close_padding_out_v2", "4", "close_padding_in_v2", "20", "backfill", "1"));

        assertEquals(List.of("loaded", "shown"), listener.calls);
        // With no waterFallId in localExtras the entry is keyed by the string "null". Backfill "1"
        // is read as false, not as true.
        assertEquals(false, MainPageV4Activity.mapWaterFallBackfill.get("null"));
        assertEquals("unit-2", activity.getSharedPreferences("fortunebox", Context.MODE_PRIVATE)
                .getString("last_ad_unit_id", null));
        // The show log has native type 1 from preferences, area 1 and action 0. Placement and
        // network are null, so they are absent from the body.
        assertEquals("native_type=1&area=1&action=0&ad_unit_id=unit-2", nextLog());
        assertTrue(dialog.isShowing());
        assertEquals("Lucky headline", text(dialog, R.id.tv_title));
        assertEquals("Lucky body", text(dialog, R.id.tv_body));
        assertEquals("Install", text(dialog, R.id.tv_action_only_can_be_clicked));

        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) dialog.findViewById(R.id.btn_back).getLayoutParams();
        // At density 2, a close size of 40 dp gives an 80 px square, and a margin of 6 dp gives 12
        // px on the left, top and right with none at the bottom.
        assertEquals(List.of(80, 80, 12, 12, 12, 0), List.of(params.width, params.height,
                params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        // Layout type 1 puts the close button on the left.
        RelativeLayout.LayoutParams side =
                (RelativeLayout.LayoutParams) dialog.findViewById(R.id.rl_btn_back).getLayoutParams();
        // A zero rule means ALIGN_PARENT_RIGHT is not set.
        assertEquals(0, side.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        View padded = dialog.findViewById(R.id.ll_btn_back);
        // Padding out of 4 dp gives 8 px on the top and the left, and padding in of 20 dp gives 40
        // px on the right and bottom. The MoPub test's right-side button has left and right the
        // other way round, so the outer padding is always on the top and the screen-edge side.
        assertEquals(List.of(8, 8, 40, 40), List.of(padded.getPaddingLeft(),
                padded.getPaddingTop(), padded.getPaddingRight(), padded.getPaddingBottom()));

        // The close button dismisses the dialog, and the listener hears dismissed once the looper
        // runs.
        dialog.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "shown", "dismissed"), listener.calls);
    }

    @Test
    public void tapsOnTheOverlaysLogTheirAreaWithTheServersCookieAndClickTheAd() throws Exception {
        // The first response sets a cookie, and every later tap log must send it back through
        // RetrofitWithCookie's shared jar.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=lucky; Path=/"));
        Dialog dialog = loadAndShow(Map.of("adunit", "unit-3"));
        // Nothing is stored for unit-3, so the native type defaults to 0.
        assertEquals("native_type=0&area=0&action=0&ad_unit_id=unit-3", nextLog());

        // Each pair is an overlay and the asset beneath it. The pair's index is the area number
        // the log carries: 0 for the big image through 4 for the call to action.
        int[][] overlaysAndAssets = {{R.id.iv_big_click, R.id.iv_big}, {R.id.iv_click, R.id.iv},
                {R.id.tv_title_click, R.id.tv_title}, {R.id.tv_body_click, R.id.tv_body},
                {R.id.tv_action_only_can_be_clicked_click, R.id.tv_action_only_can_be_clicked}};
        for (int area = 0; area < overlaysAndAssets.length; area++) {
            View overlay = dialog.findViewById(overlaysAndAssets[area][0]);
            touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
            // Pressing down on an overlay also presses its asset, so the asset shows press
            // feedback.
            assertTrue(dialog.findViewById(overlaysAndAssets[area][1]).isPressed());
            // A move of 14 px on each axis still counts as a tap, and it sends a log with action 1
            // for this area.
            touch(overlay, MotionEvent.ACTION_UP, 24, 24);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("native_type=0&area=" + area + "&action=1&ad_unit_id=unit-3", request.getBody().readUtf8());
            // The Cookie header carries the session cookie from the first response.
            assertEquals("session=lucky", request.getHeader("Cookie"));
        }

        // After idle the taps have reported clicked, and the dialog has been dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.calls.contains("clicked"));
        assertTrue(listener.calls.contains("dismissed"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMoveOf15PixelsEitherWayIsNoTap() throws Exception {
        Dialog dialog = loadAndShow(Map.of("adunit", "unit-4"));
        // Takes the show log first, so any request that arrives later could only come from a tap.
        nextLog();

        View overlay = dialog.findViewById(R.id.tv_body_click);
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_UP, 25, 10);
        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        touch(overlay, MotionEvent.ACTION_UP, 10, 25);
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void invalidateDetachesTheNativeAdsEventListener() throws Exception {
        Dialog dialog = loadAndShow(Map.of("adunit", "unit-5"));
        Field field = FortuneBoxGooglePlayServicesNativeAsInterstitial.class.getDeclaredField("mNativeAd");
        field.setAccessible(true);
        AtomicInteger clicks = new AtomicInteger();
        ((BaseNativeAd) field.get(adapter)).setNativeEventListener(clicks::incrementAndGet);
        View asset = dialog.findViewById(R.id.tv_title);

        asset.performClick();
        adapter.onInvalidate();
        asset.performClick();
        assertEquals(1, clicks.get());
    }

    @Test
    public void aMissingAdUnitFailsAtOnceAndNoAdFailsWithNoFill() {
        adapter.loadInterstitial(activity, listener, new HashMap<String, Object>(), Map.of("progress", "10"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed INTERNAL_ERROR"), listener.calls);
        assertTrue(listener.events.isEmpty());

        adapter.loadInterstitial(activity, listener, new HashMap<String, Object>(), Map.of("adunit", "unit-6"));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the second failure, reported after the first one.
        assertEquals("failed NETWORK_NO_FILL", listener.calls.get(1));
    }
}
