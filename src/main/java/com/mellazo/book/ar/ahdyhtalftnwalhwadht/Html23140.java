/*
 * Hosts a WebView whose start page comes from an intent extra, treated as a path under the
 * Html23140 asset folder, or else from a string resource, and loads a content ad banner into
 * contentAdLayout. onCreate configures the view and its two clients. LinkWebViewClient decides for
 * each link whether the WebView loads it or an outside app gets an intent, and it maintains
 * currentUrl and pageLoading, which the refresh menu item and the load-error dialog read.
 * ChromeWebClient answers geolocation prompts, parking the callback in geoCallback and geoOrigin
 * until onRequestPermissionsResult settles it. The lifecycle methods pause and resume the WebView
 * and cookie syncing, and save its history for restoreState.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellazo.book.ar.ahdyhtalftnwalhwadht.adconfig.AdUnitIds;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html23140 extends AndromoActivity {

    /**
     * Position of this class in the activity_000_classes array, found in onCreate; stays -1 when
     * no entry matches.
     */
    int activityIndex = -1;
    private int lastIndex = -1;
    WebView webView;
    private boolean handleExternalUrls = false;
    /**
     * Null until onCreateOptionsMenu runs, so startRefresh and onPageFinished check it first.
     */
    MenuItem refreshItem;
    /**
     * Set by onPageStarted and cleared by onPageFinished; lets onCreateOptionsMenu show the
     * spinner when the menu is built after a load has already begun.
     */
    private boolean pageLoading = false;
    /**
     * Last page started other than about:blank; the refresh item, the Retry button and the error
     * check in handleLoadError all compare against it or reload it.
     */
    private String currentUrl;
    private boolean geoEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * True between onResume and onPause; handleLoadError shows its dialog only while it is set.
     */
    private boolean resumed;

    /**
     * Geolocation prompt held while the runtime permission request is outstanding;
     * onRequestPermissionsResult answers it and clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();

    /**
     * Both location permissions are requested together with request code 1, the code
     * onRequestPermissionsResult checks for.
     */
    private static String[] LOCATION_PERMISSIONS = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html23140_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Swaps the refresh icon for an indeterminate ProgressBar; onPageFinished restores it by
     * setting the action view back to null. Does nothing before the menu exists.
     */
    protected final void startRefresh() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, new ProgressBar(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each array entry is a class name relative to the app package, so it gets
        // getPackageName() and a dot prepended before it is compared with this class's full name;
        // the first match wins.
        if (activityIndex == -1) {
            String[] activityClasses = getResources().getStringArray(R.array.activity_000_classes);
            String thisActivityClassName = getClass().getName();
            String prefix = this.getPackageName() + ".";
            for (int i = 0, n = activityClasses.length; i < n; i++) {
                if (thisActivityClassName.equals(prefix + activityClasses[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }
        setToolbarTitle(R.string.Html23140_activity_title);
        // The CookieSyncManager.getInstance() calls in onPause, onResume and onPageFinished rely
        // on this instance being created first.
        CookieSyncManager.createInstance(this);

        // Make webview
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeWebClient());
        if (geoEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new LinkWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure content load on secure pages, and third-party
            // cookies are accepted, both of which Lollipop and later WebViews refuse by default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // zoomEnabled drives pinch zoom, overview fit and wide viewport together; the on-screen
        // zoom buttons stay hidden even when zoom is on.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Hands each download to whichever app handles its URL and MIME type; if no app is
                // found, IntentUtils.openUrl gets the bare URL instead.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("com.mellazo.book.ar.ahdyhtalftnwalhwadht.NAVIGATION_PAGE");
        }

        // A missing, empty or escaping path falls back to the default page. With saved state,
        // restoreState brings back the WebView history instead of reloading, so a rotation keeps
        // the page the user was on.
        if ((url == null) || (url.equals("")) || !isInsideAssetFolder(url)) {
            // No usable page passed in the intent
            url = getString(R.string.Html23140_webview_content);
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(url);
            }
        } else {
            // Directly go to a specific path passed in in the intent
            url = "file:///android_asset/" + "Html23140" + url;
            webView.loadUrl(url);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout, AdUnitIds.CONTENT_BANNER);
    }

    /**
     * Rejects any path with a ".." part, so the extra cannot climb out of the Html23140 asset
     * folder. getPathSegments returns decoded segments, and each one is split again on forward and
     * back slashes, so "/a/%2E%2E/b" and "/a\..\b" are both refused while "/a/b.html" passes.
     */
    private static boolean isInsideAssetFolder(String path) {
        Uri uri = Uri.parse("file:///android_asset/" + "Html23140" + path);
        for (String segment : uri.getPathSegments()) {
            for (String part : segment.split("[/\\\\]")) {
                if (part.equals("..")) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Cached for startRefresh and onPageFinished; if a load is already running, the spinner is
        // shown at once.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            startRefresh();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again into the same layout that onCreate used when the delayed
        // ad load fires.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, contentAdLayout, AdUnitIds.CONTENT_BANNER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view history. Only when there is no history left, or no web
        // view, does the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // Reloads currentUrl rather than calling reload(), because after a load error the
                // WebView holds about:blank while currentUrl still names the failed page; reload()
                // is only the fallback when no page has started yet.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it; if the method is absent
     * or throws, the call is skipped silently. onPause and onResume use it to pause and resume the
     * WebView itself.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // Clearing this stops handleLoadError from opening its dialog while the activity is in the
        // background.
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a parked prompt is handled here; other results go to the
        // superclass. Location is granted only if the result array is non-empty and every entry is
        // PERMISSION_GRANTED, so an empty array, as from an interrupted request, counts as a
        // denial.
        if ((requestCode == 1) && (geoCallback != null) && (geoOrigin != null)) {
            boolean permissionGranted = false;
            if (grantResults.length > 0) {
                permissionGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        break;
                    }
                }
            }
            // The third argument false means the answer is not remembered, so the page is asked
            // again next time; the fields are then cleared so a later result cannot reuse the
            // callback.
            geoCallback.invoke(geoOrigin, permissionGranted, false);
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Writes the WebView back and forward history into the bundle; onCreate reads it back
            // with restoreState when no usable path came with the intent.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    final class ChromeWebClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // When geolocation is off, the page is refused at once; when both location permissions
            // are already held, it is allowed. Neither answer is retained.
            if (!geoEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            if ((ContextCompat.checkSelfPermission(Html23140.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(Html23140.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                callback.invoke(origin, true, false);
            } else {
                // Parked until the user answers. If no rationale is needed, the system dialog is
                // shown directly; otherwise an explanation dialog comes first, and its OK button
                // makes the same request.
                geoCallback = callback;
                geoOrigin = origin;

                if (!ActivityCompat.shouldShowRequestPermissionRationale(Html23140.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(Html23140.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(Html23140.this, LOCATION_PERMISSIONS, 1);
                    return;
                }

                String message = getString(R.string.location_permission_request);
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Html23140.this, LOCATION_PERMISSIONS, 1);
                                break;
                            // Cancel and dismissing the dialog both refuse the page's location
                            // request.
                            case DialogInterface.BUTTON_NEGATIVE:
                                geoCallback.invoke(geoOrigin, false, false);
                                break;
                        }
                    }
                };
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        geoCallback.invoke(geoOrigin, false, false);
                    }
                };
                new AlertDialog.Builder(Html23140.this).setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).setOnCancelListener(cancelListener).create().show();
            }
        }
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size each time a database outgrows its quota; an estimate
            // of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    final class LinkWebViewClient extends WebViewClient {
        /**
         * URL of the last link handled, including those sent to other apps; the about:blank branch
         * of handleUrlOverride replays it.
         */
        String lastUrl = "";

        /**
         * Acts only when the failing URL is the main page in currentUrl, so failed images or
         * scripts are ignored. The error page is replaced with about:blank, which onPageStarted
         * does not store, so Retry reloads the failed page. The dialog is shown only while the
         * activity is resumed and not finishing.
         */
        private void handleLoadError(final WebView view, String url) {
            if ((currentUrl != null) && (currentUrl.equals(url))) {
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html23140.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        /**
         * This overload also reports sub-resource failures, which handleLoadError filters out by
         * comparing with currentUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleLoadError(view, request.getUrl().toString());
        }

        /**
         * Starts an activity for the action and URI and records the URI in lastUrl. Any exception
         * shows the toast, which is skipped when the message id is 0, and returns false. Callers
         * ignore the result and still return true, so the WebView never tries to load these
         * schemes itself.
         */
        private boolean launchIntentWithFallback(String intentAction, Uri uri, int notFoundMessage) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(intentAction, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (notFoundMessage != 0) {
                    Toast.makeText(getApplicationContext(), notFoundMessage, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Works like launchIntentWithFallback, but the intent comes from IntentUtils.createIntent
         * and the failure toast is always the generic no-app message.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the link is handled here and false to let the WebView load it. Checks
         * run in order: internal URIs, tel, sms and smsto, mailto, geo, market, vnd.youtube, then
         * the external-URL branch, the asset webkit page and about:blank; anything left loads in
         * the WebView. Each special scheme is rebuilt by IntentBuilder.buildUri before it is sent
         * out.
         */
        private boolean handleUrlOverride(WebView view, Uri uri) {
            String newUrl = uri.toString();
            String scheme = uri.getScheme();
            if (UriUtils.isInternalUri(uri)) {
                if (!IntentUtils.openInternalUri(Html23140.this, uri)) {
                    String message = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme)) {
                Uri openUri = IntentBuilder.buildUri(UriUtils.toPhoneUri(uri), 5432);
                launchIntentWithFallback(Intent.ACTION_DIAL, openUri, R.string.dialer_not_available);
                return true;
            }
            else if (!handleExternalUrls && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                Uri openUri = IntentBuilder.buildUri(uri, 5432);
                launchUriIntent(openUri, scheme);
                return true;
            }
            else if ("mailto".equals(scheme)) {
                Uri openUri = IntentBuilder.buildUri(uri, 5418);
                launchIntentWithFallback(Intent.ACTION_VIEW, openUri, R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme)) {
                Uri openUri = IntentBuilder.buildUri(uri, 5418);
                launchIntentWithFallback(Intent.ACTION_VIEW, openUri, R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme)) {
                Uri openUri = IntentBuilder.buildUri(uri, 5432);
                launchIntentWithFallback(Intent.ACTION_VIEW, openUri, R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme)) {
                Uri openUri = IntentBuilder.buildUri(uri, 5383);
                launchIntentWithFallback(Intent.ACTION_VIEW, openUri, R.string.no_app_found_to_open_url);
                return true;
            }
            else if (handleExternalUrls) {
                Uri finalUri = null;
                try {
                    if (!UriUtils.loadsInWebView(uri)) {
                        finalUri = IntentBuilder.toExternalUri(uri);
                        newUrl = finalUri.toString();
                        try {
                            IntentUtils.openUrl(view.getContext(), newUrl);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = newUrl;
                        return true;
                    }
                    else {
                        lastUrl = newUrl;
                        return false;
                    }
                } catch (Exception e1) {
                    String message;
                    if (UriUtils.loadsInWebView(uri)) {
                        message = getString(R.string.failed_to_open_url, UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri)));
                    }
                    else if (finalUri != null) {
                        message = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(finalUri));
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        lastUrl = newUrl;
                        return true;
                    }
                    else {
                        message = getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri));
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    lastUrl = newUrl;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(newUrl)) {
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(newUrl)) {
                uri = Uri.parse(lastUrl);
                if (uri != null) {
                    String oldScheme = uri.getScheme();
                    boolean isExternalScheme =
                            "andromo".equals(oldScheme) ||
                                    "tel".equals(oldScheme) ||
                                    "mailto".equals(oldScheme) ||
                                    "geo".equals(oldScheme) ||
                                    "market".equals(oldScheme) ||
                                    "vnd.youtube".equals(oldScheme) ||
                                    "sms".equals(oldScheme) ||
                                    "smsto".equals(oldScheme);
                    if (isExternalScheme) {
                        handleUrlOverride(view, uri);
                        return true;
                    }
                }
                view.loadUrl(lastUrl);
                return true;
            }
            lastUrl = newUrl;
            return false;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlOverride(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A null or empty URL is consumed without loading anything and is recorded in lastUrl.
            if ((url != null) && (!url.equals(""))) {
                Uri uri = Uri.parse(url);
                return handleUrlOverride(view, uri);
            }
            lastUrl = url;
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }

            // Persist cookies
            CookieSyncManager.getInstance().sync();
            // Once the blank error page has loaded, all back history is dropped, so Back leaves
            // the activity instead of stepping onto the blank page or the failed one.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not recorded, so refresh and Retry still target the failed page.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            startRefresh();
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

    }
}
