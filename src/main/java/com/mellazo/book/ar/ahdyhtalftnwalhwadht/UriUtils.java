/*
 * Static helpers that sort link URIs by scheme and prepare their display text and tel form. Scheme
 * checks are case-sensitive string equality, so a URI with no scheme matches none of them.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Sorts and formats the URIs of links.
 */
public final class UriUtils {

    private static final int MAX_DISPLAY_LENGTH = 60;

    /**
     * andromo://SCREEN/PAGE links open a screen of this app.
     */
    public static boolean isInternalUri(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Shortens a long URL for a message, ending it with "...".
     */
    public static String formatDisplayUrl(String url) {
        if (url.length() <= MAX_DISPLAY_LENGTH) {
            return url;
        }
        // Example: an 80-character URL keeps its first 57 characters plus "...", exactly 60 in
        // total.
        return url.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }

    /**
     * The tel: URI with the number's visual separators removed.
     */
    public static Uri toPhoneUri(Uri uri) {
        // Example: tel:555-1234 becomes tel:5551234, the data Html23140Test expects on the dialer
        // intent.
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    public static boolean loadsInWebView(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }
}
