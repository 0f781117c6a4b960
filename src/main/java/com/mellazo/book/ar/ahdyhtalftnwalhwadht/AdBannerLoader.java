/*
 * Adds at most one placeholder banner to a screen's ad layout. A package-wide flag, which the back
 * handler sets when an interstitial goes up, holds banners back until it is cleared.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Puts one banner into a screen's ad layout. No banner loads while an interstitial is on screen.
 */
public final class AdBannerLoader {

    /**
     * Set when an interstitial goes on screen and cleared by interstitialFinished.
     */
    static boolean interstitialShowing;

    public static void load(Activity activity, LinearLayout adLayout, String adUnitId) {
        // The child-count check makes a second call, such as the delayed load after an earlier
        // one, add nothing.
        if (!interstitialShowing && (adLayout.getChildCount() == 0)) {
            adLayout.addView(new PlaceholderBannerView(activity, adUnitId));
        }
    }

    public static void interstitialFinished() {
        interstitialShowing = false;
    }
}
