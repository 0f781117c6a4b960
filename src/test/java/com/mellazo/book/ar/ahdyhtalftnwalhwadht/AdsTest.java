/*
 * Robolectric tests of the ad flow on the launcher screen. They cover the single content banner,
 * the back-press interstitial that holds banners until it closes, the Paused broadcast clearing
 * audioPending, and each HelperState's timing. setUp clears the static helper and flags first,
 * because they live for the whole test process and would carry one test's ad into the next.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellazo.book.ar.ahdyhtalftnwalhwadht.adconfig.AdUnitIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Html23140 activity;
    private LinearLayout adLayout;

    @Before
    public void setUp() throws Exception {
        AndromoActivity.interstitialHelper = null;
        AdBannerLoader.interstitialShowing = false;
        InterstitialHelperBase.audioPending = false;
        activity = Launcher.launch(null);
        adLayout = activity.findViewById(R.id.contentAdLayout);
    }

    /**
     * The placeholder dialog's content is only its Close button, so child 0 of
     * android.R.id.content is that button.
     */
    private static Button closeButton(Dialog ad) {
        return (Button) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void bannerShowsOnceForItsUnitAndDelayedLoadAddsNoSecond() {
        // Launch already placed one banner for the content unit, and a second onDelayedAdLoad
        // finds the layout full.
        assertEquals(1, adLayout.getChildCount());
        assertEquals(AdUnitIds.CONTENT_BANNER, ((PlaceholderBannerView) adLayout.getChildAt(0)).getAdUnitId());
        activity.onDelayedAdLoad();
        assertEquals(1, adLayout.getChildCount());
        // Once the layout is emptied, advancing the looper by the 1000 ms delay runs the posted
        // load, which adds exactly one banner.
        adLayout.removeAllViews();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(AndromoActivity.AD_LOAD_DELAY_MS));
        assertEquals(1, adLayout.getChildCount());
    }

    @Test
    public void backWithAdReadyShowsPlaceholderHoldsBannersAndCloseLeaves() {
        // onCreate loaded an ad, so back shows the placeholder; with AFTER_CLOSE_OR_FAIL the
        // screen stays and banners are held while it is up.
        activity.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(activity.isFinishing());
        adLayout.removeAllViews();
        activity.onDelayedAdLoad();
        assertEquals(0, adLayout.getChildCount());

        Button close = closeButton(ad);
        assertEquals("Close", close.getText());
        // Close runs the leave action and lifts the banner hold, so the screen finishes and a new
        // load adds a banner.
        close.performClick();
        assertFalse(ad.isShowing());
        assertTrue(activity.isFinishing());
        activity.onDelayedAdLoad();
        assertEquals(1, adLayout.getChildCount());
    }

    @Test
    public void pausedBroadcastDuringAdReachesTheReceiver() {
        assertSame(RuntimeEnvironment.getApplication(), InterstitialHelperBase.appContext);
        activity.onBackPressed();
        // The flag is raised only because tryShow succeeded; the synchronous Paused broadcast
        // below reaches onCreate's receiver, which lowers it.
        assertTrue(InterstitialHelperBase.audioPending);
        Intent paused = new Intent("").putExtra("", AudioEvents.AudioEventType.Paused.name());
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.audioPending);
    }

    @Test
    public void showThenRunsTheActionAtEachStatesPointAndReportsTheEnd() {
        final int[] runs = new int[1];
        Runnable action = () -> runs[0]++;
        Activity gone = Robolectric.buildActivity(Activity.class).create().get();
        gone.finish();
        int[][] cases = {
            // state, runs once showThen answers, then once the ad is closed, in a flow whose show fails
            {HelperState.IMMEDIATE, 1, 1, 1},
            {HelperState.AFTER_SHOW, 1, 1, 1},
            {HelperState.AFTER_CLOSE, 0, 1, 0},
            {HelperState.AFTER_CLOSE_OR_FAIL, 0, 1, 1},
        };
        for (int[] c : cases) {
            String state = "state " + c[0];
            PlaceholderInterstitialHelper helper = new PlaceholderInterstitialHelper(c[0]);
            runs[0] = 0;
            // With no ad loaded, showThen returns false and runs the action at once in every
            // state.
            assertFalse(state, helper.showThen(action));
            assertEquals(state + ": no ad ready", 1, runs[0]);

            helper.loadAd();
            runs[0] = 0;
            AdBannerLoader.interstitialShowing = true;
            assertTrue(state, helper.showThen(action));
            assertEquals(state, c[1], runs[0]);
            // States that run the action early (IMMEDIATE, AFTER_SHOW) also lift the banner hold;
            // the waiting states keep it.
            assertEquals(state, c[1] == 0, AdBannerLoader.interstitialShowing);
            assertTrue(state, helper.tryShow(activity));
            AdBannerLoader.interstitialShowing = true;
            // After Close every state has run the action exactly once: early states do not repeat
            // it, and the close states run it now.
            closeButton(ShadowDialog.getLatestDialog()).performClick();
            assertEquals(state, c[2], runs[0]);
            assertFalse(state, AdBannerLoader.interstitialShowing);

            runs[0] = 0;
            assertTrue(state, helper.showThen(action));
            AdBannerLoader.interstitialShowing = true;
            // A finishing activity makes tryShow fail after showThen took the action. Only
            // AFTER_CLOSE then skips it (0), and the hold is lifted in every state.
            assertFalse(state, helper.tryShow(gone));
            assertEquals(state + ": show failed", c[3], runs[0]);
            assertFalse(state, AdBannerLoader.interstitialShowing);
        }
    }
}
