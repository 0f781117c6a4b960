/*
 * AdsTest and Html23140Test both get their screen from launch, so each test goes through the same
 * manifest lookup and intent. start is a manual run that only prints and asserts nothing.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's MAIN/LAUNCHER activity, taken to resumed, with
 * the optional page -Dpage=/other.html as its NAVIGATION_PAGE extra. It prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Resolves the launcher activity and takes it to resumed, with page as its extra when not null.
     */
    static Html23140 launch(String page) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The screen is resolved from the manifest rather than named. A missing launcher entry
        // fails on info, and a launcher of another class fails the cast at return.
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The intent keeps the lookup's MAIN action and LAUNCHER category and gets an explicit
        // component.
        Intent intent = new Intent(main).setClassName(context, info.activityInfo.name);
        if (page != null) {
            // The key is the package name plus .NAVIGATION_PAGE, the same key openInternalUri
            // writes.
            intent.putExtra(context.getPackageName() + ".NAVIGATION_PAGE", page);
        }
        return (Html23140) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Html23140 activity = launch(System.getProperty("page"));
        // Runs tasks already due on the main looper before printing.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("page: " + shadowOf(activity.webView).getLastLoadedUrl());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The menu is null when the screen created no options menu.
        for (int i = 0; (menu != null) && (i < menu.size()); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        ViewGroup ads = activity.findViewById(R.id.contentAdLayout);
        for (int i = 0; i < ads.getChildCount(); i++) {
            PlaceholderBannerView banner = (PlaceholderBannerView) ads.getChildAt(i);
            System.out.println("contentAdLayout: banner \"" + banner.getText() + "\" for " + banner.getAdUnitId());
        }
    }
}
