/*
 * Tests the MoPub native-as-interstitial adapter under Robolectric at density 2, with
 * MoPubNative.serve supplying the ad. A single InterstitialRecorder collects both the listener
 * calls and the EventBus events; it is registered in setUp and removed in tearDown. The tests
 * check loading, the dialog's texts, the close button's size, margins, padding and side, the ad
 * unit stored in the app's preferences, and how each failure is reported.
 */
package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.sdk.event.NativeAsInterstitialOnShownEvent;
import app.free.fun.lucky.game.sdk.event.UpdateInterstitialLoadingProgressEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Density 2: every dp below is two pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FortuneBoxMoPubNativeAsInterstitialTest {
    private final InterstitialRecorder listener = new InterstitialRecorder();
    private final FortuneBoxMoPubNativeAsInterstitial adapter = new FortuneBoxMoPubNativeAsInterstitial();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    /**
     * This adapter is always given empty localExtras here.
     */
    private void load(Map<String, String> serverExtras) {
        adapter.loadInterstitial(activity, listener, new HashMap<String, Object>(), serverExtras);
    }

    /**
     * The ad is served before the load, and showInterstitial runs inside the loaded callback.
     * After idle, the newest event is the one that carries the shown dialog.
     */
    private Dialog loadAndShow(Map<String, String> serverExtras) {
        MoPubNative.serve("Lucky title", "Lucky body", "Play");
        listener.showOnLoaded = adapter::showInterstitial;
        load(serverExtras);
        shadowOf(Looper.getMainLooper()).idle();
        return ((NativeAsInterstitialOnShownEvent) listener.events.get(listener.events.size() - 1)).getDialog();
    }

    /**
     * Checks margins on the left, top and right only, paddingIn on the left and bottom, paddingOut
     * on the top and right, and the button aligned to the right.
     */
    private static void assertCloseButton(Dialog dialog, int size, int margin, int paddingOut, int paddingIn) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) dialog.findViewById(R.id.btn_back).getLayoutParams();
        assertEquals(List.of(size, size, margin, margin, margin, 0), List.of(params.width, params.height,
                params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
        View padded = dialog.findViewById(R.id.ll_btn_back);
        assertEquals(List.of(paddingIn, paddingOut, paddingOut, paddingIn), List.of(padded.getPaddingLeft(),
                padded.getPaddingTop(), padded.getPaddingRight(), padded.getPaddingBottom()));
        RelativeLayout.LayoutParams side =
                (RelativeLayout.LayoutParams) dialog.findViewById(R.id.rl_btn_back).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, side.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    /**
     * Reads the key that FortuneBoxSharedPreferences.setLastAdUnitId writes.
     */
    private String lastAdUnitId() {
        return activity.getSharedPreferences("fortunebox", Context.MODE_PRIVATE).getString("last_ad_unit_id", null);
    }

    @Test
    public void loadPostsProgressAndReportsLoadedWhenTheAdArrives() {
        MoPubNative.serve("Lucky title", "Lucky body", "Play");
        load(Map.of("adunit", "unit-1", "progress", "40"));

        // Progress is posted during loadInterstitial itself, while loaded is reported only once
        // the looper runs.
        assertEquals(40, ((UpdateInterstitialLoadingProgressEvent) listener.events.get(0)).getProgress());
        assertTrue(listener.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), listener.calls);
    }

    @Test
    public void showFromTheLoadedCallbackShowsTheAdAndItsCloseButtonDismisses() {
        Dialog dialog = loadAndShow(Map.of("adunit", "unit-1", "close_size_v2", "40", "close_margin_v2", "6",
                "close_padding_out_v2", "4", "close_padding_in_v2", "20"));

        assertEquals(List.of("loaded", "shown"), listener.calls);
        assertTrue(dialog.isShowing());
        assertEquals("Lucky title", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Lucky body", ((TextView) dialog.findViewById(R.id.tv_body)).getText().toString());
        assertEquals("Play",
                ((TextView) dialog.findViewById(R.id.tv_action_only_can_be_clicked)).getText().toString());
        // At density 2 these extras become 40 → 80, 6 → 12, 4 → 8 and 20 → 40 px.
        assertCloseButton(dialog, 80, 12, 8, 40);
        assertEquals("unit-1", lastAdUnitId());

        dialog.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("loaded", "shown", "dismissed"), listener.calls);
    }

    @Test
    public void theApplicationIdEntryWinsOverAdunitAndCloseDefaultsApply() {
        // The entry keyed by the app's package name, which getCurrentApplicationId returns, is
        // used in place of adunit.
        Dialog dialog = loadAndShow(Map.of(activity.getPackageName(), "app-unit", "adunit", "generic-unit"));

        assertEquals("app-unit", lastAdUnitId());
        // With no close extras the defaults come out as a 60 px button, a 10 px margin, 10 px
        // outer padding and 70 px inner padding, which is 30, 5, 5 and 35 dp.
        assertCloseButton(dialog, 60, 10, 10, 70);
    }

    @Test
    public void aMissingOrEmptyAdUnitFailsAtOnceAndNoAdFailsWithNoFill() {
        // A missing adunit and an empty one both fail with INTERNAL_ERROR, and neither posts a
        // progress event.
        load(Map.of("progress", "10"));
        load(Map.of("adunit", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed INTERNAL_ERROR", "failed INTERNAL_ERROR"), listener.calls);
        assertTrue(listener.events.isEmpty());

        // Nothing is served, so this load finds no ad and fails with NETWORK_NO_FILL.
        load(Map.of("adunit", "unit-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed NETWORK_NO_FILL", listener.calls.get(2));
    }
}
