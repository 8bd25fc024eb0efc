/*
 * A single Robolectric test that launches the launcher activity named in the manifest, moving it
 * through create, start, resume and visible, and then prints what came of it. After the main
 * looper is drained, findWebView searches the window's view tree so the WebView's last loaded URL
 * can be printed. The latest alert dialog, if it is showing, and the next started activity are
 * printed when present. Nothing is asserted, so the test fails only if start-up throws.
 */
package com.tcs.mobile.mtop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in its host here, Robolectric, as Android would: the launcher activity from the
 * manifest is created, started and resumed; then it prints what the app shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The device's WebView provider, which Robolectric leaves unset.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
        Context context = RuntimeEnvironment.getApplication();
        // This gives the manifest's MAIN/LAUNCHER intent; with no launcher it is null and the next
        // line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
        // Anything posted to the main looper during start-up runs here, before the results are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + launcher.getName());
        WebView webView = findWebView(activity.getWindow().getDecorView());
        if (webView != null) {
            System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Next activity: " + next);
        }
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
