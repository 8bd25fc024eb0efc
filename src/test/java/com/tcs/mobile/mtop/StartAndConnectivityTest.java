/*
 * Robolectric tests that drive MTOPActivity and NoInternetActivity through start-up, notification
 * links, offline hand-off, page errors, back presses and start-up dialogs. Each test starts the
 * activity with the base class's start helper, with or without a notification URL. It then checks
 * the shadow WebView, the shadow activity, or views found by their text. Connectivity is switched
 * with setOnline between steps, so the order of calls matters: a step taken after setOnline(false)
 * takes the offline branch. Snackbar texts are looked up only after idleHoldingQueuedSnackbar.
 */
package com.tcs.mobile.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tcs.mobile.mtop.activity.MTOPActivity;
import com.tcs.mobile.mtop.activity.NoInternetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

public class StartAndConnectivityTest extends ActivityTestBase {

    @Test
    public void startLoadsThePortalWithTheBridge() {
        // With no notification URL, the first page loaded must be PORTAL.
        MTOPActivity activity = start(null);
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals(PORTAL, webView.getLastLoadedUrl());
        String userAgent = activity.webView.getSettings().getUserAgentString();
        // The user agent must end with the app's tag and must not carry the "wv" token that marks
        // a WebView user agent.
        assertTrue(userAgent.endsWith("mtop_android_app_v10"));
        assertFalse(userAgent.contains("wv"));
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // Every one of these names must be bound to the same bridge object, so a page calling any
        // of them reaches activity.jsBridge.
        for (String name : new String[]{"version", "date", "sdk", "v", "showtoast", "updlg", "clear", "kk", "download", "now", "get", "locationSettings"}) {
            assertSame(activity.jsBridge, webView.getJavascriptInterface(name));
        }
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(context.getString(R.string.channel_id)));
        // 123 is the request code expected from the permission request made at start.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
        // The activity's pause must be passed on to its WebView.
        activity.onPause();
        assertTrue(webView.wasOnPauseCalled());
    }

    @Test
    public void notificationUrlIsLoadedOnlyOnThePortalsSchemeAndHost() {
        String inbox = "https://www.portal.example/mION/inbox";
        assertEquals(inbox, shadowOf(start(inbox).webView).getLastLoadedUrl());
        // Only an https URL on the portal's host keeps the notification URL; another host, plain
        // http, or the text "NA" fall back to PORTAL.
        assertEquals(PORTAL, shadowOf(start("https://other.example/mION").webView).getLastLoadedUrl());
        assertEquals(PORTAL, shadowOf(start("http://www.portal.example/mION").webView).getLastLoadedUrl());
        assertEquals(PORTAL, shadowOf(start("NA").webView).getLastLoadedUrl());
    }

    @Test
    public void offlineStartWaitsOnTheNoInternetScreenUntilANetworkComes() {
        String inbox = "https://www.portal.example/mION/inbox";
        // When offline at launch, the activity finishes itself and starts NoInternetActivity
        // instead.
        setOnline(false);
        MTOPActivity activity = Robolectric.buildActivity(MTOPActivity.class,
                new Intent(context, MTOPActivity.class).putExtra("notificationUrl", inbox)).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reused, so NoInternetActivity gets the same extras, including
        // notificationUrl.
        ActivityController<NoInternetActivity> screen = Robolectric.buildActivity(NoInternetActivity.class, next).setup();
        NoInternetActivity offline = screen.get();
        TextView message = offline.findViewById(R.id.no_internet_msg);
        assertEquals(context.getString(R.string.please_check_internet_connection), message.getText().toString());
        assertTrue(((AnimationDrawable) offline.findViewById(R.id.main_container).getBackground()).isRunning());

        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        // The network callback that NoInternetActivity registered is called by hand to simulate
        // network events.
        ConnectivityManager.NetworkCallback callback = connectivity.getNetworkCallbacks().iterator().next();
        // While setOnline(false) still holds, onAvailable only shows the offline status and keeps
        // the screen open.
        callback.onAvailable(ShadowNetwork.newInstance(1));
        TextView status = offline.findViewById(R.id.no_internet_conn);
        assertEquals(context.getString(R.string.youre_offline), status.getText().toString());
        assertFalse(offline.isFinishing());

        setOnline(true);
        // Once online, onAvailable restarts MTOPActivity with the original notificationUrl and
        // finishes this screen.
        callback.onAvailable(ShadowNetwork.newInstance(1));
        Intent back = shadowOf(offline).getNextStartedActivity();
        assertEquals(MTOPActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(inbox, back.getStringExtra("notificationUrl"));
        assertTrue(offline.isFinishing());

        // After onLost, the last broadcast sent must carry noConnectivity set to true.
        callback.onLost(ShadowNetwork.newInstance(1));
        Intent lost = shadowOf(context).getBroadcastIntents().get(shadowOf(context).getBroadcastIntents().size() - 1);
        assertTrue(lost.getBooleanExtra("noConnectivity", false));
        // Destroying the screen must unregister its callback.
        screen.destroy();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void pageErrorReloadsOnlineAndOffersARetryOffline() throws Exception {
        MTOPActivity activity = start(null);
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The test expects a plain description ("error") to show Reloading mTOP..., while a net::
        // description is shown as it is.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "error", PORTAL);
        idleHoldingQueuedSnackbar();
        assertNotNull(findText(webView.getRootView(), "Reloading mTOP..."));
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", PORTAL);
        idleHoldingQueuedSnackbar();
        assertNotNull(findText(webView.getRootView(), "net::ERR_CONNECTION_REFUSED"));
        // After a full page start and finish, the same plain error again gives Reloading mTOP....
        client.onPageStarted(webView, PORTAL, null);
        client.onPageFinished(webView, PORTAL);
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "error", PORTAL);
        idleHoldingQueuedSnackbar();
        assertNotNull(findText(webView.getRootView(), "Reloading mTOP..."));

        setOnline(false);
        // When offline, the error instead shows the no-internet message with a refresh action.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "error", PORTAL);
        idleHoldingQueuedSnackbar();
        String offlineMessage = context.getString(R.string.no_internet_connection);
        assertNotNull(findText(webView.getRootView(), offlineMessage));
        // Tapping refresh while still offline shows the message again and must not reload.
        findText(webView.getRootView(), context.getString(R.string.refresh)).performClick();
        idleHoldingQueuedSnackbar();
        assertNotNull(findText(webView.getRootView(), offlineMessage));
        assertEquals(0, shadowOf(webView).getReloadInvocations());

        setOnline(true);
        // Once online, refresh reloads the WebView exactly once.
        findText(webView.getRootView(), context.getString(R.string.refresh)).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backOnAHomePageClosesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        MTOPActivity activity = start(null);
        // On the home route, the first back press only shows the exit prompt.
        activity.webView.loadUrl(PORTAL + "/ng/#/app/home");
        activity.onBackPressed();
        idleHoldingQueuedSnackbar();
        assertNotNull(findText(activity.webView.getRootView(), context.getString(R.string.exit_app_msg)));
        // Idling two seconds lets the exit window lapse. The next press then counts as a new first
        // press, and only the third press, within the window, finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backElsewhereClosesOnLoginGoesBackInThePageAndClosesOffline() throws Exception {
        MTOPActivity activity = start(null);
        activity.webView.loadUrl(PORTAL + "/ng/#/app/course");
        activity.onBackPressed();
        // On other routes, back is passed to the page by loading a URL that calls mTOPGOBack().
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().contains("mTOPGOBack()"));
        assertFalse(activity.isFinishing());
        // On the login route, the first back press finishes the activity.
        activity.webView.loadUrl(PORTAL + "/ng/#/login");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MTOPActivity offline = start(null);
        // When offline, back shows the exit prompt, and the activity then finishes by itself after
        // two seconds with no second press.
        setOnline(false);
        offline.onBackPressed();
        idleHoldingQueuedSnackbar();
        assertNotNull(findText(offline.webView.getRootView(), context.getString(R.string.exit_app_msg)));
        assertFalse(offline.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void rootedDeviceDialogClosesTheApp() {
        // test-keys in the build tags makes the app treat the device as rooted. It still starts,
        // but shows the alert, and the neutral button finishes it.
        ShadowBuild.setTags("release-keys,test-keys");
        MTOPActivity activity = start(null);
        AlertDialog dialog = dialog(context.getString(R.string.rooted_device_alert_title));
        assertFalse(activity.isFinishing());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingWebViewAsksForAnUpdate() {
        // With no WebView package, start shows the alert. Its positive button opens the store page
        // of Android System WebView and keeps the activity open; its negative button finishes it.
        ShadowWebView.setCurrentWebViewPackage(null);
        MTOPActivity activity = start(null);
        click(dialog(context.getString(R.string.alert)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.google.android.webview", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        // A second activity is needed because the first one stays open after the positive button.
        MTOPActivity second = start(null);
        click(dialog(context.getString(R.string.alert)), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
    }
}
