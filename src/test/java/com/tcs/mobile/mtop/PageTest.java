/*
 * Tests the behaviour MTOPActivity shows to its page through the JsBridge, the WebViewClient, the
 * download listener and the chrome client: the bridge's information calls and dialogs, routing of
 * links, downloads, the file chooser, full-screen video, and permission prompts. Each test starts
 * a fresh activity and checks what Robolectric's shadows recorded, such as started intents,
 * toasts, queued downloads and the latest dialog.
 */
package com.tcs.mobile.mtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.tcs.mobile.mtop.activity.MTOPActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageTest extends ActivityTestBase {

    /**
     * Builds a minimal ResolveInfo, so the package manager reports an activity that can handle a
     * given intent, for example a camera or a browser.
     */
    private static ResolveInfo handler(String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        return info;
    }

    @Test
    public void bridgeAnswersItsInformationCalls() throws Exception {
        MTOPActivity.JsBridge bridge = start(null).jsBridge;
        // The version answers are fixed by the build: app version "10.0", the platform's release
        // string, and "webview" as the page's host type.
        assertEquals("10.0", bridge.findversion());
        assertEquals(Build.VERSION.RELEASE, bridge.findsdkversion());
        assertEquals("webview", bridge.findwebview());
        // currdate is expected in two-digit day and month and four-digit year with slashes, such
        // as 05/03/2024 in shape.
        assertTrue(bridge.currdate().matches("\\d\\d/\\d\\d/\\d{4}"));
        bridge.msg("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.vibratefor(300);
        // vibratefor passes its millisecond count straight to the Vibrator, which the shadow
        // records.
        assertEquals(300, shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void bridgeDialogsDoWhatTheirButtonsSay() {
        MTOPActivity activity = start(null);
        MTOPActivity.JsBridge bridge = activity.jsBridge;
        bridge.update();
        click(dialog(context.getString(R.string.app_name)), AlertDialog.BUTTON_POSITIVE);
        // No market handler is checked yet, so the first store attempt is recorded as started.
        assertEquals("market://details?id=com.tcs.mobile.mtop", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checks on, startActivity throws ActivityNotFoundException for intents no
        // activity matches, so the market link now fails and the web store address registered next
        // is used.
        shadowOf(context).checkActivities(true);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.tcs.mobile.mtop")), handler("browser"));
        bridge.update();
        click(dialog(context.getString(R.string.app_name)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.tcs.mobile.mtop", shadowOf(context).getNextStartedActivity().getDataString());
        // Checks are switched off again so the later dialogs can start intents without matching
        // handlers.
        shadowOf(context).checkActivities(false);

        bridge.kitkat();
        click(dialog(context.getString(R.string.app_name)), AlertDialog.BUTTON_POSITIVE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The kitkat button opens whatever the WebView shows, which right after startup is PORTAL.
        assertEquals(PORTAL, browser.getDataString());

        // The camera permission is not granted at first, so the call returns false and shows the
        // rationale dialog. After granting, it returns true.
        assertFalse(bridge.cameraPermission());
        click(dialog(context.getString(R.string.camera_rationale)), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.tcs.mobile.mtop", settings.getDataString());
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(bridge.cameraPermission());

        // With GPS disabled, showSettingsAlert returns false and shows its dialog. Cancel
        // dismisses that dialog, and once GPS is enabled the call returns true.
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(bridge.showSettingsAlert());
        AlertDialog location = dialog("No location access");
        click(location, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(location.isShowing());
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(bridge.showSettingsAlert());

        bridge.appdata();
        // Cancel on the appdata dialog leaves the app running, while proceed both clears user data
        // and finishes the activity.
        click(dialog("Warning !"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        bridge.appdata();
        click(dialog("Warning !"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(context.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileOpensACustomTabUnlessTheUrlIsInvalid() {
        MTOPActivity activity = start(null);
        // A well-formed URL opens in a custom tab, which the session extra marks.
        activity.jsBridge.file("https://www.portal.example/files/result.pdf");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals("https://www.portal.example/files/result.pdf", tab.getDataString());
        activity.jsBridge.file("https://www.portal.example/invalidurl");
        // Whatever file does with this URL, no activity is started for it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksGoToDownloadsSettingsBrowsersTabsOrThePage() {
        MTOPActivity activity = start(null);
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        DownloadManager downloads = context.getSystemService(DownloadManager.class);
        // A link to a PDF file is sent to DownloadManager, not loaded, and the downloading toast
        // is shown.
        client.shouldOverrideUrlLoading(activity.webView, "https://www.portal.example/files/hall_ticket.pdf");
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(context.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());

        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Loading the mapTracker path while GPS is off is intercepted and opens the location
        // dialog, and its positive button starts the location settings for a result.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, PORTAL + "/mapTracker"));
        click(dialog("No location access"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // An open_browser link on the app_bridge host is intercepted. The address inside the
        // brackets is handed to a browser through its own navigate URL scheme.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://app_bridge/open_browser(https://www.portal.example/cert?openInBrowser=true)"));
        assertEquals("googlechrome://navigate?url=https://www.portal.example/cert?openInBrowser=true", shadowOf(activity).getNextStartedActivity().getDataString());
        // The openCourseCertificate path opens in a custom tab.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://www.portal.example/openCourseCertificate"));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // A route under PORTAL returns false, so the WebView loads it itself. A link to another
        // host returns true and is opened in an outside app.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, PORTAL + "/ng/#/app/course"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://other.example/news"));
        assertEquals("https://other.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageDownloadIsEnqueued() {
        MTOPActivity activity = start(null);
        // The download listener the activity set on the WebView is called directly, as the page
        // would trigger it.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://www.portal.example/files/get?id=7",
                "agent", "attachment; filename=marks.pdf", "application/pdf", 100);
        DownloadManager downloads = context.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The request title comes from the Content-Disposition file name, not from the URL's last
        // segment.
        assertEquals("marks.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getTitle().toString());
    }

    @Test
    public void fileChooserHandsThePickedOrCapturedFileToThePage() throws Exception {
        MTOPActivity activity = start(null);
        // A registered camera handler makes the capture intent resolvable, so the chooser can
        // offer it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), handler("camera"));
        Uri[][] given = new Uri[1][];
        ValueCallback<Uri[]> page = uris -> given[0] = uris;

        // Returning true tells the WebView the chooser was shown and the callback will be
        // answered.
        assertTrue(activity.chromeClient.onShowFileChooser(activity.webView, page, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        // The capture intent travels as the chooser's first initial intent, and its output URI
        // comes from the app's file provider authority.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.tcs.mobile.mtop.provider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // One byte is written to photoPath, so the captured photo exists and is not empty when the
        // result is handled.
        try (FileOutputStream photo = new FileOutputStream(activity.photoPath)) {
            photo.write(1);
        }
        // A successful result with null data means the camera was used, so the page gets the photo
        // as a file: URI built from photoPath.
        activity.onActivityResult(1, MTOPActivity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.parse("file:" + activity.photoPath)}, given[0]);

        activity.chromeClient.onShowFileChooser(activity.webView, page, null);
        // A successful result that carries data means a file was picked, so the page gets that
        // content URI as the only entry.
        activity.onActivityResult(1, MTOPActivity.RESULT_OK, new Intent().setData(Uri.parse("content://files/7")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/7")}, given[0]);
        activity.chromeClient.onShowFileChooser(activity.webView, page, null);
        // A cancelled result answers the page with null, which ends its pending file input.
        activity.onActivityResult(1, MTOPActivity.RESULT_CANCELED, null);
        assertNull(given[0]);
    }

    @Test
    public void fullScreenVideoShowsUntilBack() {
        MTOPActivity activity = start(null);
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback records whether the activity asked the WebView to leave full screen.
        activity.chromeClient.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, activity.customViewContainer.getChildAt(0));
        assertEquals(View.VISIBLE, activity.customViewContainer.getVisibility());
        // A non-null progress view is what the WebView shows while a video loads.
        assertNotNull(activity.chromeClient.getVideoLoadingProgressView());
        // Back while a custom view shows is consumed by the activity. It calls the hide callback,
        // hides the container and removes the video.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(hidden[0]);
        assertEquals(View.GONE, activity.customViewContainer.getVisibility());
        assertEquals(0, activity.customViewContainer.getChildCount());
    }

    @Test
    public void pagePermissionAndGeolocationPromptsAreGrantedToThePortalOnly() {
        MTOPActivity activity = start(null);
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        List<String> answers = new ArrayList<>();
        // The same request for video and audio capture is made from PORTAL and from another
        // origin.
        for (String page : new String[]{PORTAL, "https://other.example/"}) {
            activity.chromeClient.onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(page); }
                public String[] getResources() { return asked; }
                public void grant(String[] resources) { answers.add(Arrays.toString(resources)); }
                public void deny() { answers.add("denied"); }
            });
        }
        // Only the PORTAL origin is granted, and it gets every resource it asked for. The other
        // origin is denied.
        assertEquals(Arrays.asList(Arrays.toString(asked), "denied"), answers);
        // The second flag starts true, so the assert below proves the prompt really answered false
        // for the other origin.
        boolean[] allowed = {false, true};
        activity.chromeClient.onGeolocationPermissionsShowPrompt(PORTAL, (origin, allow, retain) -> allowed[0] = allow);
        activity.chromeClient.onGeolocationPermissionsShowPrompt("https://other.example/", (origin, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }
}
