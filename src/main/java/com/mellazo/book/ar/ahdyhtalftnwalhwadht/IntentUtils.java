/*
 * Turns links into intents and starts them. openUrl hands any URL to a viewing app, and
 * createIntent picks the messaging action by scheme. openInternalUri maps an andromo URI to an
 * activity class in this package. Callers handle the failures: openUrl throws when nothing can
 * view the URL, and openInternalUri returns false for an unknown screen.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds and starts the intents that open links outside the web view.
 */
public final class IntentUtils {

    /**
     * Opens the URL in the app that views it. Throws ActivityNotFoundException when there is none.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The messaging app's intent: smsto composes a message, sms views the conversation.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the app's screen that the URI's host names, with the URI's path as its page. Returns
     * false when the app has no such screen.
     */
    public static boolean openInternalUri(Activity activity, Uri uri) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent().setClassName(packageName, packageName + "." + uri.getHost());
        // A null result means no activity of that name is declared, so nothing is started.
        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) == null) {
            return false;
        }
        intent.putExtra(packageName + ".NAVIGATION_PAGE", uri.getPath());
        activity.startActivity(intent);
        return true;
    }
}
