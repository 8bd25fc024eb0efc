/*
 * Shared base for the Robolectric tests of MTOPActivity. Before each test it installs a WebView
 * package, so the start check does not ask for a WebView update. start builds and resumes the
 * activity from an intent, then runs pending main-looper work. The static helpers find the latest
 * dialog and its buttons, switch connectivity on or off, locate shown text in a view tree, and
 * keep a queued snackbar alive while the looper runs.
 */
package com.tcs.mobile.mtop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.reflect.Field;

import com.tcs.mobile.mtop.activity.MTOPActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/** Starts MTOPActivity as Android would, on a device with a WebView, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
    public static final String PORTAL = "https://www.portal.example/mION";
    /**
     * Robolectric's application, whose shadows for system services are what the helpers change and
     * the tests read back.
     */
    public final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void webViewInstalled() {
        // An empty PackageInfo is enough to make getCurrentWebViewPackage return non-null, so
        // DelayedStartRunnable does not show the update dialog.
        ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
    }

    public MTOPActivity start(String notificationUrl) {
        Intent intent = new Intent(context, MTOPActivity.class);
        if (notificationUrl != null) {
            // With a null argument the extra is left off entirely, which is the case of a launch
            // without a notification.
            intent.putExtra("notificationUrl", notificationUrl);
        }
        // setup runs create, start, postCreate, resume and visible in order, as the system would
        // on launch.
        MTOPActivity activity = Robolectric.buildActivity(MTOPActivity.class, intent).setup().get();
        // The permission prompt that onCreate opens is not what the tests look for.
        shadowOf(activity).clearNextStartedActivities();
        // Idling runs posted work such as DelayedStartRunnable before the test checks anything.
        idle();
        return activity;
    }

    public static void idle() {
        // Runs everything due on the paused main looper, so posted runnables and dialog clicks
        // take effect before asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper. Material's SnackbarManager holds a snackbar that waits for the shown
     * one to hide only weakly, so a garbage collection could drop it: it is held here till shown.
     */
    public static void idleHoldingQueuedSnackbar() throws ReflectiveOperationException {
        Class<?> managerClass = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Field instance = managerClass.getDeclaredField("snackbarManager");
        Field next = managerClass.getDeclaredField("nextSnackbar");
        instance.setAccessible(true);
        next.setAccessible(true);
        // These are static and private fields, so they are read by reflection. If no snackbar is
        // queued, record is null and nothing is held.
        Object record = next.get(instance.get(null));
        Object held = null;
        if (record != null) {
            Field callback = record.getClass().getDeclaredField("callback");
            callback.setAccessible(true);
            // A strong local reference to the callback keeps it alive through the idle below.
            held = ((Reference<?>) callback.get(record)).get();
        }
        idle();
        // The reachability fence stops the local reference from counting as dead before idle
        // returns.
        Reference.reachabilityFence(held);
    }

    public void setOnline(boolean online) {
        // Online means a connected Wi-Fi network with isAvailable true, which satisfies all three
        // checks in StartupHelper.isConnected. Offline means no active network, so
        // getActiveNetworkInfo returns null.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    public static AlertDialog dialog(String title) {
        // The last AlertDialog created is checked against the title, so a test fails here if a
        // different dialog opened last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        org.junit.Assert.assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    public static void click(AlertDialog dialog, int button) {
        // performClick runs the listener at once, and idle then runs whatever the listener posted.
        dialog.getButton(button).performClick();
        idle();
    }

    /** The shown TextView with this text (a snackbar's message or action), or null. */
    public static TextView findText(View view, String text) {
        // isShown also demands that every ancestor is visible, so text in a hidden view does not
        // count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
