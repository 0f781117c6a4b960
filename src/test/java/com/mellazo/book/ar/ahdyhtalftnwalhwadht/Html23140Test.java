/*
 * Robolectric tests of the Html23140 web screen, started as the launcher activity. They cover page
 * choice, how the WebViewClient routes each link scheme, downloads, refresh progress, error retry,
 * back navigation, geolocation and quota callbacks, renderer loss, the up arrow and texture
 * limits. Helpers reach the shadow WebView and its installed LinkWebViewClient, and nextStarted
 * pops started intents in order. setUp nulls the static helper so each launch runs the
 * first-screen setup again.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Html23140Test {
    /**
     * Asset folder the screen's pages load from; every expected URL is built on it.
     */
    private static final String PAGES = "file:///android_asset/Html23140";

    private Html23140 activity;

    @Before
    public void setUp() throws Exception {
        AndromoActivity.interstitialHelper = null;
        activity = Launcher.launch(null);
    }

    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private Html23140.LinkWebViewClient client() {
        return (Html23140.LinkWebViewClient) web().getWebViewClient();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Minimal main-frame GET request, so the request overload of shouldOverrideUrlLoading can be
     * called directly.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startsOnDefaultPageWithTitle() {
        // With no NAVIGATION_PAGE extra the screen loads index.html and shows its title and
        // toolbar.
        assertEquals(PAGES + "/index.html", web().getLastLoadedUrl());
        assertEquals("Book", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void opensGivenPageAndDefaultsForEmptyOrEscapingPaths() throws Exception {
        assertEquals(PAGES + "/other.html", shadowOf(Launcher.launch("/other.html").webView).getLastLoadedUrl());
        // An empty page and paths that climb out of the asset folder all fall back to index.html.
        // The climbing paths are plain, percent-encoded, or use an encoded backslash.
        for (String page : new String[] {"", "/../secret.html", "/%2E%2E/secret.html", "/a/..%5Csecret.html"}) {
            assertEquals(page, PAGES + "/index.html", shadowOf(Launcher.launch(page).webView).getLastLoadedUrl());
        }
    }

    @Test
    public void recreatedScreenRestoresWebViewState() {
        web().pushEntryToHistory(PAGES + "/other.html");
        Bundle state = new Bundle();
        // After a history push, recreating from the saved bundle restores the pushed URL instead
        // of the default page.
        activity.onSaveInstanceState(state);
        Html23140 recreated = Robolectric.buildActivity(Html23140.class).setup(state).get();
        assertEquals(PAGES + "/other.html", recreated.webView.getUrl());
    }

    @Test
    public void internalLinksOpenTheNamedScreenOrToast() {
        // The host names the screen class and the path becomes NAVIGATION_PAGE. A host with no
        // such class starts nothing and toasts the link.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, request("andromo://Html23140/other.html")));
        Intent opened = nextStarted();
        assertEquals(Html23140.class.getName(), opened.getComponent().getClassName());
        assertEquals("/other.html", opened.getStringExtra("com.mellazo.book.ar.ahdyhtalftnwalhwadht.NAVIGATION_PAGE"));

        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "andromo://Nowhere/x.html"));
        assertNull(nextStarted());
        assertEquals("Failed to open andromo://Nowhere/x.html", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schemeLinksStartTheirAppsOrShowTheirToast() {
        String[][] cases = {
            // link, action, data, toast when no app takes it
            {"tel:555-1234", Intent.ACTION_DIAL, "tel:5551234", "No dialer is available."},
            {"sms:5551234", Intent.ACTION_VIEW, "sms:5551234", "No app found to open this link."},
            {"smsto:5551234", Intent.ACTION_SENDTO, "smsto:5551234", "No app found to open this link."},
            {"mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com", "No email client is configured."},
            {"geo:1.5,2.5", Intent.ACTION_VIEW, "geo:1.5,2.5", "No app found to open this map location."},
            {"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x", "No app found to open this store link."},
            {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc", "No app found to open this link."},
        };
        // In the first pass every activity is accepted, so each link is consumed and starts its
        // intent. tel maps to ACTION_DIAL with separators stripped, and smsto maps to SENDTO.
        for (String[] c : cases) {
            assertTrue(c[0], client().shouldOverrideUrlLoading(activity.webView, c[0]));
            Intent started = nextStarted();
            assertEquals(c[0], c[1], started.getAction());
            assertEquals(c[0], c[2], started.getDataString());
        }
        // checkActivities(true) makes startActivity throw when nothing resolves, so the second
        // pass sees each scheme's own toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] c : cases) {
            ShadowToast.reset();
            assertTrue(c[0], client().shouldOverrideUrlLoading(activity.webView, c[0]));
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void webLinksLoadInViewAndAboutBlankReplaysLastUrl() {
        // http, https and file links return false so the WebView loads them itself, and each is
        // remembered as lastUrl.
        for (String url : new String[] {"http://example.com/", "https://example.com/", PAGES + "/other.html"}) {
            assertFalse(url, client().shouldOverrideUrlLoading(activity.webView, url));
            assertEquals(url, client().lastUrl);
        }
        // about:blank is consumed and replays the last URL. A web URL loads again in the view,
        // while after tel the dialer intent starts again.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "about:blank"));
        assertEquals(PAGES + "/other.html", web().getLastLoadedUrl());

        client().shouldOverrideUrlLoading(activity.webView, "tel:5551234");
        nextStarted();
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "about:blank"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

        // Null and empty links are consumed without throwing.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, (String) null));
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, ""));
    }

    @Test
    public void downloadsOpenInViewerOrFallBackToUrl() {
        String url = "http://example.com/book.pdf";
        // With any app accepted, a download starts ACTION_VIEW typed with the content's MIME type.
        web().getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent viewer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // When only a browser handles plain http, the typed viewer intent fails and the screen
        // falls back to the bare URL with no type.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter browses = new IntentFilter(Intent.ACTION_VIEW);
        browses.addCategory(Intent.CATEGORY_DEFAULT);
        browses.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, browses);
        web().getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent fallback = null;
        // Drains every started intent and keeps the last one, the fallback.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            fallback = started;
        }
        assertEquals(url, fallback.getDataString());
        assertNull(fallback.getType());
    }

    @Test
    public void refreshReloadsCurrentUrlAndShowsProgressWhileLoading() {
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        activity.onOptionsItemSelected(refresh);
        assertEquals(1, web().getReloadInvocations());

        // While a page loads, refresh shows an indeterminate ProgressBar and reloads the started
        // URL even after the view moved to about:blank. onPageFinished removes the progress view.
        client().onPageStarted(activity.webView, "http://example.com/", null);
        assertTrue(((ProgressBar) activity.refreshItem.getActionView()).isIndeterminate());
        activity.webView.loadUrl("about:blank");
        activity.onOptionsItemSelected(refresh);
        assertEquals("http://example.com/", web().getLastLoadedUrl());
        client().onPageFinished(activity.webView, "http://example.com/");
        assertNull(activity.refreshItem.getActionView());
    }

    @Test
    public void mainPageErrorBlanksAndOffersRetryWhileResumed() {
        client().onPageStarted(activity.webView, "http://example.com/", null);
        // Subresource errors are ignored: the page stays on index.html and no dialog appears.
        client().onReceivedError(activity.webView, -2, "offline", "http://example.com/style.css");
        assertEquals(PAGES + "/index.html", web().getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // A main-URL error blanks the view and opens a retry dialog; its positive button reloads
        // the failed URL once the looper runs.
        client().onReceivedError(activity.webView, -2, "offline", "http://example.com/");
        assertEquals("about:blank", web().getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("http://example.com/", web().getLastLoadedUrl());

        ShadowDialog.reset();
        // Once paused, the screen still blanks on error but opens no dialog.
        activity.onPause();
        client().onReceivedError(activity.webView, -2, "offline", "http://example.com/");
        assertEquals("about:blank", web().getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        // A fresh helper with no ad loaded makes showThen run the leave action at once, so back
        // finishes without an interstitial.
        AndromoActivity.interstitialHelper = new PlaceholderInterstitialHelper(HelperState.AFTER_CLOSE_OR_FAIL);
        web().setCanGoBack(true);
        // The back key with history moves the WebView back and is consumed without finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web().setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void geolocationIsDeniedAndPermissionResultAnswersParkedPrompt() throws Exception {
        final List<Object> answers = new ArrayList<>();
        android.webkit.GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow);
        android.webkit.WebChromeClient chrome = web().getWebChromeClient();
        // With geoEnabled false the prompt is denied at once.
        chrome.onGeolocationPermissionsShowPrompt("http://a.example", callback);
        assertEquals("[http://a.example false]", answers.toString());

        // Setting the private geoEnabled field by reflection makes the next prompt wait. The
        // permission result with request code 1 and all grants then answers it with allow true.
        Field geoEnabled = Html23140.class.getDeclaredField("geoEnabled");
        geoEnabled.setAccessible(true);
        geoEnabled.setBoolean(activity, true);
        chrome.onGeolocationPermissionsShowPrompt("http://b.example", callback);
        assertEquals(1, answers.size());
        activity.onRequestPermissionsResult(1, new String[2], new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("http://b.example true", answers.get(1));
    }

    @Test
    public void exceededQuotaBecomesTwiceTheEstimate() {
        final long[] quota = new long[1];
        // Estimated size 5000 gives a new quota of 10000.
        web().getWebChromeClient().onExceededDatabaseQuota("u", "db", 1, 5000, 1, q -> quota[0] = q);
        assertEquals(10000, quota[0]);
    }

    @Test
    public void renderProcessGoneDestroysTheWebView() {
        ShadowWebView shadow = web();
        // On renderer loss the client destroys the WebView, drops it and returns true; back is
        // still consumed with webView null.
        assertTrue(client().onRenderProcessGone(activity.webView, null));
        assertTrue(shadow.wasDestroyCalled());
        assertNull(activity.webView);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void upArrowShowsWhenOpenedFromAnotherScreenAndLeaves() {
        // As task root, the launched screen shows no up arrow.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        client().shouldOverrideUrlLoading(activity.webView, "andromo://Html23140/other.html");
        ActivityController<Html23140> controller = Robolectric.buildActivity(Html23140.class, nextStarted());
        // The child started by an internal link is marked not task root before setup, so onCreate
        // enables the up arrow; clicking home finishes it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        Html23140 child = controller.setup().get();
        assertTrue((child.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(child).clickMenuItem(android.R.id.home));
        assertTrue(child.isFinishing());
    }

    @Test
    public void firstHardwareDrawRecordsTextureLimits() {
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) activity.webView.getParent();
        // A canvas stub claiming hardware acceleration reports 4096 by 2048. The first draw stores
        // both in TextureLimits and sets willNotDraw, so View skips onDraw from then on.
        root.onDraw(new Canvas() {
            public boolean isHardwareAccelerated() { return true; }
            public int getMaximumBitmapWidth() { return 4096; }
            public int getMaximumBitmapHeight() { return 2048; }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        assertTrue(root.willNotDraw());
    }
}
