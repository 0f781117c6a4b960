/*
 * Stand-in for the ad network's interstitial: no ad network can be had here. Its ad is always
 * ready once loaded and shows as a plain full-screen placeholder with a Close button.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

public class PlaceholderInterstitialHelper extends InterstitialHelperBase {
    private final int state;
    private boolean ready;
    private boolean closed;

    public PlaceholderInterstitialHelper(int state) {
        this.state = state;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected void loadAd() {
        // Ready at once and never fails, unlike a real network interstitial, which loads
        // asynchronously and can fail.
        ready = true;
    }

    @Override
    protected boolean isReady() {
        return ready;
    }

    /**
     * Shows the placeholder, or reports a failure when no ad is ready or the screen is going away.
     */
    @Override
    protected boolean tryShow(final Activity fromActivity) {
        if (!ready || fromActivity.isFinishing()) {
            finishAfterFail();
            return false;
        }
        ready = false;
        closed = false;
        final Dialog dialog = new Dialog(fromActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(fromActivity);
        close.setText("Close");
        close.setBackgroundColor(Color.LTGRAY);
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                closed = true;
                finishAfterClose();
                loadAd();
            }
        });
        dialog.setContentView(close);
        dialog.setCancelable(false);
        dialog.show();
        return true;
    }

    @Override
    protected boolean isClosed() {
        return closed;
    }

    @Override
    protected int getState() {
        return state;
    }
}
