/*
 * onCreate asks the subclass for its layout, then sets the toolbar and up arrow. The first screen
 * of the process builds the shared interstitial state, and a main-thread post calls
 * onDelayedAdLoad one second later. The helper lives in a static field, so later screens reuse its
 * loaded ad; tests reset it to null to force that setup again. Back presses go through the helper.
 * The audio and banner flags are raised only when the ad actually shows.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets up the content view and the action bar, loads ads after a
 * short delay and leaves a screen through the app's one interstitial helper.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Time after onCreate before onDelayedAdLoad runs.
     */
    static final long AD_LOAD_DELAY_MS = 1000;

    /**
     * Created once for the app by the first screen.
     */
    static InterstitialHelperBase interstitialHelper;

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();

    /**
     * Called before the action bar is read, so subclasses must set their layout and toolbar here.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // This block runs only while the field is null. It uses the application context so the
        // shared state does not hold this screen.
        if (interstitialHelper == null) {
            InterstitialHelperBase.appContext = getApplicationContext();
            InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
            // AFTER_CLOSE_OR_FAIL holds the leave action until the ad closes or fails to show.
            // loadAd runs at once so an ad can be ready by the first back press.
            interstitialHelper = new PlaceholderInterstitialHelper(HelperState.AFTER_CLOSE_OR_FAIL);
            interstitialHelper.loadAd();
        }
        // The posted Runnable runs AD_LOAD_DELAY_MS (1000 ms) after onCreate returns, on the main
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, AD_LOAD_DELAY_MS);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Runs once the screen is up. Subclasses load their banners here.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Leaves the screen once the interstitial helper allows it. When an ad goes on screen,
     * audioPending is set for the audio receiver and banners wait until the ad ends.
     */
    @Override
    public void onBackPressed() {
        Runnable leave = new Runnable() {
            @Override
            public void run() {
                // AndromoActivity.super reaches the inherited back handling from inside the
                // Runnable; plain onBackPressed() would re-enter this override and loop.
                AndromoActivity.super.onBackPressed();
            }
        };
        // The order matters. With no ad ready, showThen returns false and has already run leave,
        // so tryShow is skipped. If tryShow fails, the state decides whether leave still runs, and
        // the flags stay down.
        if (interstitialHelper.showThen(leave) && interstitialHelper.tryShow(this)) {
            InterstitialHelperBase.audioPending = true;
            AdBannerLoader.interstitialShowing = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen directly and skips the interstitial that back goes
        // through.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActivityHelper {
        /**
         * A screen can go up to its parent when another screen of this app opened it, that is when
         * it is not the root of its task.
         */
        public boolean isReachable(Activity activity, String theme) {
            return !activity.isTaskRoot();
        }
    }
}
