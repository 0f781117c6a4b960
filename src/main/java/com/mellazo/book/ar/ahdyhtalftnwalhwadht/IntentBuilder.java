/*
 * Both methods rebuild the URI through Uri.Builder without setting any part, so each returns a URI
 * equal to its input; a null uri throws NullPointerException.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.net.Uri;

/**
 * Makes the URIs that intents for links open.
 */
public final class IntentBuilder {

    /**
     * The URI that the intent opens, built from the link's own URI. The code is kept as the
     * caller gives it and does not change the URI.
     */
    public static Uri buildUri(Uri uri, int code) {
        return uri.buildUpon().build();
    }

    /**
     * The URI under which another app opens a link that the web view does not load.
     */
    public static Uri toExternalUri(Uri uri) {
        return uri.buildUpon().build();
    }
}
