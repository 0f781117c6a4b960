/*
 * Stand-in for the ad network's banner view: no ad network can be had here. It is a plain solid
 * box with the word "Ad", made for one ad unit.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Fixed 50 dp "Ad" box; a real network banner requests its ad.
 */
public class PlaceholderBannerView extends TextView {
    private final String adUnitId;

    public PlaceholderBannerView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
