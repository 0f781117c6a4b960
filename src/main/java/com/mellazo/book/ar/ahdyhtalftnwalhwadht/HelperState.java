/*
 * Int constants given to a helper's constructor and returned by getState; AdsTest traces each
 * one's timing.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

/**
 * When an interstitial helper runs the action handed to showThen.
 */
final class HelperState {
    static final int IMMEDIATE = 0;
    static final int AFTER_SHOW = 1;
    static final int AFTER_CLOSE = 2;
    static final int AFTER_CLOSE_OR_FAIL = 3;
}
