/*
 * Unit id that the content banner carries, as AdsTest checks.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht.adconfig;

public final class AdUnitIds {
    public static final String CONTENT_BANNER = "content_banner";
}
