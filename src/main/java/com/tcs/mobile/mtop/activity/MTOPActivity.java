/*
 * Hosts a portal web app inside a WebView and connects it to device features. onCreate asks for
 * runtime permissions, picks the start URL, configures the WebView, registers one JsBridge object
 * under several JavaScript names and loads the page. A notification URL replaces the default start
 * URL only when it has the same scheme and host. CustomWebViewClient decides which navigations
 * stay in the WebView and which go to the download manager, Custom Tabs or an external browser.
 * CustomChromeClient handles fullscreen video, web permission prompts and file picking. The
 * chooser and onActivityResult share the pending callback and capture paths through activity
 * fields, and the result must come back with request code 1.
 */
package com.tcs.mobile.mtop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.connectivity.AppDataCancelListener;
import app.connectivity.AppDataProceedListener;
import app.connectivity.CameraCancelListener;
import app.connectivity.CameraSettingsListener;
import app.connectivity.DelayedStartRunnable;
import app.connectivity.FcmTokenListener;
import app.connectivity.FinishRunnable;
import app.connectivity.KitkatBrowserListener;
import app.connectivity.KitkatCancelListener;
import app.connectivity.LocationCancelListener;
import app.connectivity.MapCancelListener;
import app.connectivity.MapSettingsListener;
import app.connectivity.ResetBackPressRunnable;
import app.connectivity.RootedDialogListener;
import app.connectivity.SnackbarRetryListener;
import app.connectivity.UpdateLaterListener;
import app.connectivity.UpdateNowListener;
import app.connectivity.WebDownloadListener;
import app.connectivity.WebViewUpdateExitListener;
import app.connectivity.WebViewUpdateProceedListener;
import app.util.AppHelper;
import app.util.RootChecker;
import app.util.StartupHelper;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tcs.mobile.mtop.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.content.ContentValues.TAG;

@SuppressLint("SimpleDateFormat")
public class MTOPActivity extends Activity{
    public CustomChromeClient chromeClient;
    public CustomTabsIntent customTabsIntent;
    public CustomTabsIntent.Builder customTabsBuilder;
    public StartupHelper connectionChecker;
    public Context context;
    public WebView webView;
    /**
     * Start page, and also the reference that isPortalUrl compares scheme and host against, so
     * changing it changes which origins get permissions and which links stay in the WebView.
     */
    public String url="https://www.portal.example/mION";
    public JsBridge jsBridge;
    /**
     * photoUrl/photoPath and videoUrl/videoCapturePath are set by onShowFileChooser and read by
     * onActivityResult; the path is the file system location and the URL is the same path with a
     * "file:" prefix handed back to the page.
     */
    public String photoUrl;
    public String photoPath;
    public String videoCapturePath;
    public String videoUrl;
    /**
     * Pending callback from the page's file input; it is non-null only between onShowFileChooser
     * and the matching onActivityResult.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public View customView;
    public FrameLayout customViewContainer;
    /**
     * Passed as the flags argument of getPackageInfo; zero asks for the basic package info only.
     */
    public static final int flags = 0;
    /**
     * Set on the first back press on a home page or while offline; a second press while it is set
     * calls finish().
     */
    public boolean doubleBackToExitPressedOnce = false;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public final Activity hostActivity = this;
    public AppHelper helper;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Builds a Custom Tab and opens filePath in it, storing the builder and intent on the given
     * activity. The toolbar, secondary toolbar and navigation bar all get the same colour, and
     * those colours are registered only for the dark colour scheme.
     */
    public static void openCustomTab(MTOPActivity context, String filePath) {
        Integer color = ContextCompat.getColor(context.hostActivity, R.color.mtop_red);
        Integer secondarycolor = ContextCompat.getColor(context.hostActivity, R.color.mtop_red);
        Integer navColor = ContextCompat.getColor(context.hostActivity, R.color.mtop_red);
        context.customTabsBuilder = new CustomTabsIntent.Builder();
        CustomTabColorSchemeParams colorSchemeParams = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(color)
                .setSecondaryToolbarColor(secondarycolor)
                .setNavigationBarColor(navColor)
                .build();
        context.customTabsBuilder
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, colorSchemeParams)
                .setUrlBarHidingEnabled(true)
                .setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .setStartAnimations(context, android.R.anim.slide_out_right, android.R.anim.slide_in_left);
        context.customTabsIntent = context.customTabsBuilder
                .build();
        context.customTabsIntent.launchUrl(context, Uri.parse(filePath));
    }

    /**
     * The onCreate steps below run in order: permissions, helpers, start URL, WebView setup, first
     * load, notification channel.
     */
    @Override
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtop);
        customViewContainer = findViewById(R.id.customViewContainer);

        // Runtime permissions exist only from API 23. If any one of the listed permissions is
        // missing, the whole set is requested again under request code 123, which cameraPermission
        // also uses.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if((ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.CAPTURE_AUDIO_OUTPUT) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            )
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE, Manifest.permission.CAPTURE_AUDIO_OUTPUT, Manifest.permission.RECORD_AUDIO},
                  123);
            }
        }


        jsBridge=new JsBridge(this);
        context=this;
        connectionChecker = new StartupHelper();
        helper=new AppHelper();
        final Handler handler = new Handler();

        // A zero delay still posts the runnable to the message queue, so it runs after onCreate
        // has returned rather than inside it.
        handler.postDelayed(new DelayedStartRunnable(this), 0);

        // Starts empty, so without the extra both checks below fail and the default url is kept.
        String notificationUrl = "";
        if (getIntent().getExtras() != null && getIntent().getExtras().get("notificationUrl") != null){
            notificationUrl = getIntent().getExtras().get("notificationUrl").toString();
        }

        // Both checks must pass: a well-formed URL whose scheme and host match the default url,
        // compared without regard to case. Any other notification target is ignored.
        if (URLUtil.isValidUrl(notificationUrl) && isPortalUrl(notificationUrl)) {
            url = notificationUrl;
        }
        webView = findViewById(R.id.mtopwebview);

        CustomWebViewClient wvClient = new CustomWebViewClient();
        chromeClient = new CustomChromeClient();
        webView.setWebViewClient(wvClient);
        webView.setWebChromeClient(chromeClient);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.getSettings().setSaveFormData(true);
        webView.setDownloadListener(new WebDownloadListener(this));

        // The same JsBridge instance is exposed under every one of these names, so page JavaScript
        // can reach every @JavascriptInterface method through any of them.
        webView.addJavascriptInterface(jsBridge, "version");
        webView.addJavascriptInterface(jsBridge, "date");
        webView.addJavascriptInterface(jsBridge, "sdk");
        webView.addJavascriptInterface(jsBridge, "v");
        webView.addJavascriptInterface(jsBridge, "showtoast");
        webView.addJavascriptInterface(jsBridge, "updlg");
        webView.addJavascriptInterface(jsBridge, "clear");
        webView.addJavascriptInterface(jsBridge, "kk");
        webView.addJavascriptInterface(jsBridge, "download");
        webView.addJavascriptInterface(jsBridge, "now");
        webView.addJavascriptInterface(jsBridge, "get");
        webView.addJavascriptInterface(jsBridge, "locationSettings");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // File and universal access from file URLs, multiple windows and autoplay without a
        // gesture are all switched on here; these settings apply to every page this WebView loads.
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        String defaultUserAgent = webSettings.getUserAgentString();

        // String.replace removes every occurrence of "wv", not only the WebView marker. For
        // example, a "; wv)" token becomes "; )". The app suffix is then appended with no
        // separating space.
        String defaultUserAgentWithoutWV = defaultUserAgent.replace("wv","");

        defaultUserAgentWithoutWV += "mtop_android_app_v10";

        webSettings.setUserAgentString(defaultUserAgentWithoutWV);
        WebView.setWebContentsDebuggingEnabled(true);

        // Third-party cookie control per WebView exists only from Lollipop; older versions get the
        // global accept-cookie switch instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        webView.loadUrl(url);
        // Notification channels exist from API 26. The channel is created on every onCreate, and
        // the system keeps one channel per id, so repeating the call does not add channels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name=getString(R.string.channel_name);
            String description=getString(R.string.channel_description);
            String id=getString(R.string.channel_id);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id,name,importance);
            notificationChannel.setDescription(description);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if(manager!=null){
                manager.createNotificationChannel(notificationChannel);
            }
        }


    }

    /**
     * Returns true only when both URLs have a scheme and a host and both match, ignoring case; the
     * path, query and port are not compared. A string that fails to parse into a scheme or host
     * yields false.
     */
    private boolean isPortalUrl(String candidate) {
        Uri candidateUri = Uri.parse(candidate);
        Uri portalUri = Uri.parse(url);
        return candidateUri.getScheme() != null
                && candidateUri.getScheme().equalsIgnoreCase(portalUri.getScheme())
                && candidateUri.getHost() != null
                && candidateUri.getHost().equalsIgnoreCase(portalUri.getHost());
    }

    public class JsBridge{

        /**
         * Shadows the outer flags constant with the same value, zero.
         */
        public static final int flags = 0;
        public Context context;

        public JsBridge(Context context){
            this.context=context;
        }


        /**
         * Clears the stored token to "" first, because the loop below waits for the value to
         * change from "". The token listener is given the outer activity and is expected to write
         * a new value under the "fcmtoken" key.
         */
        @JavascriptInterface
        @SuppressLint("ApplySharedPref")
        public String fcmtoken(){

            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferencesEditor =preferences.edit();
            preferencesEditor.putString("fcmtoken", "");
            preferencesEditor.commit();

            // Failures from deleteToken are only printed, so a new token is still requested
            // afterwards.
            try {
                FirebaseMessaging.getInstance().deleteToken();
            }
            catch(Exception e){
                e.printStackTrace();
            }
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new FcmTokenListener(MTOPActivity.this));

            // The "NA" default is returned only when no value has ever been stored under the key;
            // after the reset above, the key holds "".
            String fcmtoken;
            preferences = PreferenceManager.getDefaultSharedPreferences(MTOPActivity.this);
            fcmtoken = preferences.getString("fcmtoken", "NA");
            // Wait until the token listener has stored a new token
            if(fcmtoken.equalsIgnoreCase("")){
                do{
                    preferences = PreferenceManager.getDefaultSharedPreferences(MTOPActivity.this);
                    fcmtoken = preferences.getString("fcmtoken", "NA");
                }while(fcmtoken.equalsIgnoreCase(""));
            }

            return fcmtoken;


        }

        /**
         * Returns the app's versionName. NameNotFoundException is declared rather than caught, so
         * any such failure goes back through the JavaScript bridge.
         */
        @JavascriptInterface
        public String findversion() throws PackageManager.NameNotFoundException {
            final PackageManager packageManager = MTOPActivity.this.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(MTOPActivity.this.getPackageName(), flags);
            String appversion = packageInfo.versionName;
            return appversion;
        }

        @JavascriptInterface
        public String findsdkversion(){
            // Returns the Android release string, not the numeric API level.
            String sdkversion = android.os.Build.VERSION.RELEASE;
            return sdkversion;
        }

        @JavascriptInterface
        public void msg(String msg){
            Toast.makeText(getApplicationContext(), msg , Toast.LENGTH_LONG).show();
        }


        /**
         * Always returns the constant "webview", so the page can tell it is running in this app.
         */
        @JavascriptInterface
        public String findwebview(){
            String version="webview";
            return version;
        }

        @SuppressLint("SimpleDateFormat")
        @JavascriptInterface
        public String currdate(){
            // Formats the current date in the device's default time zone and locale, month first,
            // for example 03/07/2021 for the seventh of March.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            String date = df.format(new Date());
            return date;
        }

        /**
         * Asks for confirmation before clearing app data. The proceed action is handed this
         * bridge, and the dialog cannot be dismissed by tapping outside or pressing back.
         */
        @JavascriptInterface
        public void appdata()

        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Warning !");
            builder.setMessage("This will clear application data and close app. Do you wish to proceed?");
            builder.setIcon(R.drawable.tcsion);
            builder.setPositiveButton(getString(R.string.proceed), new AppDataProceedListener(this));
            builder.setNegativeButton(getResources().getString(R.string.cancel), AppDataCancelListener.INSTANCE);
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * Non-cancelable prompt offering an update now or later; the work itself is in the
         * listeners.
         */
        @JavascriptInterface
        public void update(){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage(getResources().getString(R.string.new_update_available));
            builder.setIcon(R.drawable.tcsion);
            builder.setPositiveButton(getResources().getString(R.string.update), new UpdateNowListener(this));
            builder.setNegativeButton(getResources().getString(R.string.later), UpdateLaterListener.INSTANCE);
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * Shows a notice that file upload is unavailable and offers to switch to a browser through
         * KitkatBrowserListener.
         */
        @JavascriptInterface
        public void kitkat(){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage("File upload not supported on Kitkat android application.\nPlease use browser to upload file.");
            builder.setIcon(R.drawable.tcsion);
            builder.setPositiveButton("Use Browser", new KitkatBrowserListener(this));
            builder.setNegativeButton(getResources().getString(R.string.cancel), KitkatCancelListener.INSTANCE);
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * Returns true only when CAMERA is already granted. Otherwise it returns false at once and
         * either requests the permission again (when the system says a rationale should be shown)
         * or shows a dialog whose positive button goes to settings. The page has to call again
         * later to learn the outcome.
         */
        @JavascriptInterface
        public boolean cameraPermission(){
            int hasCameraPermision = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA);
            List<String> permissions = new ArrayList<String>();
            if (hasCameraPermision != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (!permissions.isEmpty()) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again, so in both cases the settings dialog
                // is shown instead of a request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{
                            Manifest.permission.CAMERA},
                            123);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                    builder.setIcon(R.drawable.logo_mtop);
                    builder.setTitle(R.string.camera_rationale);
                    builder.setMessage(R.string.camera_rationale_message);
                    builder.setPositiveButton("Settings", new CameraSettingsListener(this));
                    builder.setNegativeButton("Cancel", CameraCancelListener.INSTANCE);
                    builder.setCancelable(false);
                    builder.show();
                }
                return false;
            }
            return true;
        }

        /**
         * Returns false and shows the location-settings dialog when the GPS provider is off.
         * Otherwise it returns true without a dialog; the network provider is not checked.
         */
        @JavascriptInterface
        public boolean showSettingsAlert() {
            boolean result = true;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setTitle("No location access");
                builder.setMessage("Please grant mION access to your location. Turn this feature ON from Location Services in your phone settings?");
                // On pressing Settings button
                builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    @Override
                    @JavascriptInterface
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 1 is the same code the file chooser uses, and
                        // onActivityResult delivers a code-1 result to the page only while
                        // filePathCallback is set.
                        hostActivity.startActivityForResult(intent, 1);
                    }
                });

                builder.setNegativeButton("Cancel", LocationCancelListener.INSTANCE);
                builder.setCancelable(false);
                builder.show();
                result = false;
            }
            return result;
        }

        /**
         * Vibrates for the given number of milliseconds through the deprecated single-duration
         * call.
         */
        @JavascriptInterface
        public void vibratefor(int time){
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(time);
        }

        /**
         * Opens the URL in a Custom Tab unless it contains the "invalidurl" marker, in which case
         * nothing happens.
         */
        @JavascriptInterface
        public void file(String fileUrl){
            Log.d(TAG, "filepath: "+fileUrl);
            if(!fileUrl.contains("invalidurl")){
                openCustomTab(MTOPActivity.this, fileUrl);
            }
        }
    }

    /**
     * Keeps per-client state so a failing main page is reloaded automatically once and then left
     * to the user.
     */
    public class CustomWebViewClient extends WebViewClient {
        /**
         * reloadedAfterError records that the automatic reload was already spent; pageFailed
         * records whether an error occurred during the current load.
         */
        public boolean reloadedAfterError = false;
        public boolean pageFailed = false;

        /**
         * Trace for a page that fails twice while connected: the first error sets
         * reloadedAfterError and reloads; the second error finds it set and shows the retry
         * snackbar. Offline, only the no-internet snackbar is shown, with no reload. isConnected
         * declares a checked exception, which is why the whole block is in a try.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            connectionChecker = new StartupHelper();
            pageFailed = true;
            try {
              if(connectionChecker.isConnected(getApplicationContext())){
                  // One reload per failure; if it fails too, the page is left to the Refresh button.
                  if(reloadedAfterError){
                      showRetrySnackbar(description);
                      return;
                  }
                  reloadedAfterError = true;
                  showSnackbar("Reloading mTOP...",3000);
                  view.loadUrl(view.getUrl());
              }else{
                  showRetrySnackbar(getResources().getString(R.string.no_internet_connection));
              }
            } catch(Exception e) {
                Log.d(TAG, "onReceivedError: exception");
            }
        }

        /**
         * Returning true means the app handled the URL and the WebView does not load it; returning
         * false lets the WebView load it itself. Only the portal-or-non-network branch returns
         * false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL ending in .pdf is handed to the system DownloadManager. The file name is the
            // last path segment: for ".../docs/report.pdf" it is "report.pdf", saved under the
            // public Downloads directory with a notification on completion.
            if (url.endsWith(".pdf")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                String[] split = url.split("/");
                String fileName = split[split.length - 1];
                request.setMimeType("application/pdf");
                request.setDescription(getResources().getString(R.string.downloading));
                request.setTitle(fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        fileName);
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                if (manager != null) {
                    manager.enqueue(request);
                }
                return true;
            }

            // URLs ending in mapTracker are never loaded; the method only checks that GPS is on
            // and, if it is not, shows a dialog pointing to location settings. It falls through to
            // return true either way.
            if (url.endsWith("mapTracker")) {
                LocationManager locationManager = (LocationManager) hostActivity.getSystemService(Context.LOCATION_SERVICE);
                if(locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setTitle("No location access");
                        builder.setMessage("Please grant mION access to your location. Turn this feature ON from Location Services in your phone settings?");
                        builder.setPositiveButton("Go to Settings", new MapSettingsListener(MTOPActivity.this));
                        builder.setNegativeButton("Cancel", MapCancelListener.INSTANCE);
                        builder.setCancelable(false);
                        builder.show();
                    }

                }
            } else if (url.contains("https://app_bridge")||url.contains("openCourseCertificate")||url.contains("openInApk=false")) {
                if (url.contains("https://app_bridge/download_browser(")) {
                    url = url.replace("https://app_bridge/download_browser(", "");
                    url = url.replace(")", "");
                }
                if (url.contains("https://app_bridge/open_browser(")) {
                    url = url.replace("https://app_bridge/open_browser(", "");
                    url = url.replace(")", "");
                }

                if (url.contains("https://app_bridge/openUrlInChrome(")) {
                    url = url.replace("https://app_bridge/openUrlInChrome(", "");
                    url = url.replace(")", "");
                }

                // With openInBrowser=true, the Chrome navigate scheme is tried first. If no app
                // handles it, the plain URL is sent to any browser. Other bridge URLs open in a
                // Custom Tab.
                if(url.contains("openInBrowser=true")){
                    final Activity activity = MTOPActivity.this;
                    String url2="googlechrome://navigate?url="+url;
                    try {
                        try {
                            Uri uri = Uri.parse(url2);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Uri uri=Uri.parse(url);
                            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        System.out.println("Something went Wrong");
                    }
                }else{
                    openCustomTab(MTOPActivity.this, url);
                }
            } else if (isPortalUrl(url) || !URLUtil.isNetworkUrl(url)) {
                return false;
            } else {
                openCustomTab(MTOPActivity.this, url);
            }
            return true;
        }


        /**
         * Each new load starts with no recorded failure, so an error in an earlier load does not
         * carry over.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFailed = false;
        }

        /**
         * reloadedAfterError is reset only when a load finishes without an error, which allows a
         * later failure to get its own automatic reload.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished:createmTOPIframe will be called ");
            if (!pageFailed) {
                reloadedAfterError = false;
            }
        }
    }

    /**
     * Manages fullscreen custom views, origin-checked web permissions, the video loading view and
     * the file chooser for the WebView.
     */
    public class CustomChromeClient extends WebChromeClient {

        public View videoLoadingView;

        /**
         * The orientation-taking overload forwards to the two-argument version, so both paths
         * share the single-view rule below.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback callback)
        {
            onShowCustomView(view, callback);
        }

        /**
         * Only one custom view is held at a time, in the activity's customView field. It is shown
         * in customViewContainer, and the callback is kept so onHideCustomView can tell the
         * WebView the view is gone.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            super.onShowCustomView(view, callback);
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(customView);
            customViewCallback = callback;
        }

        /**
         * Grants every requested resource, such as camera or microphone, only to origins that
         * match the portal's scheme and host; others are denied. Below API 23 the request is
         * neither granted nor denied.
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isPortalUrl(request.getOrigin().toString())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        }

        /**
         * The third argument, false, means the decision is not retained, so the check runs on
         * every prompt. Only portal origins get location.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(
                String origin,
                GeolocationPermissions.Callback callback) {
            callback.invoke(origin, isPortalUrl(origin), false);
        }

        /**
         * Reverses onShowCustomView: hides the container, detaches the view, notifies the stored
         * callback and clears customView so a new view can be shown. Returns early when nothing is
         * showing, which makes repeated calls from onStop and the back key harmless.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customView == null) {
                return;
            }
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            // Hide the custom view.
            customView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        /**
         * Inflates the loading view once and reuses the same instance for later requests.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (videoLoadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(MTOPActivity.this);
                videoLoadingView = inflater.inflate(R.layout.video_progress, null);
            }
            return videoLoadingView;
        }

        /**
         * Offers a chooser whose main action picks any openable file, with camera photo and video
         * capture offered as extra options. The result comes back through onActivityResult under
         * request code 1.
         */
        @Override
        public boolean onShowFileChooser(
                WebView view, ValueCallback<Uri[]> filePath,
                WebChromeClient.FileChooserParams fileChooserParams)
        {
            // A chooser already in progress is resolved with null first, so the page is never left
            // waiting on a callback that would be overwritten.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = filePath;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // createMediaFile only names the file and makes its folder; the camera app writes
                // the file through the FileProvider URI below.
                File imageFile = createMediaFile(".jpg");

                takePictureIntent.putExtra("PhotoPath", photoUrl);

                photoPath = imageFile.getAbsolutePath();
                Log.d(TAG, "onShowFileChooser: "+imageFile.getAbsolutePath());
                photoUrl = "file:" + photoPath;
                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider", or getUriForFile throws.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider", imageFile));

            }

            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                // The video file name uses the same timestamp pattern as the photo; the extension
                // keeps the two apart.
                File videoFile =createMediaFile(".mp4");
                takeVideoIntent.putExtra("VideoPath", videoUrl);

                videoCapturePath = videoFile.getAbsolutePath();
                Log.d(TAG, "onShowFileChooser: "+videoFile.getAbsolutePath());
                videoUrl = "file:" + videoCapturePath;
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider", videoFile));
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent[] intentArray = new Intent[]{takePictureIntent, takeVideoIntent};
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, 1);
            return true;
        }

    }

    /**
     * Returns a not-yet-created file in the app's external Pictures directory, under a subfolder.
     * The name is a fixed prefix, the capture time as yyyyMMdd_HHmmss and the given extension. A
     * failure to create the folder is only logged.
     */
    public File createMediaFile(String fileType) {

        String capture_time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = "mTOP_" + capture_time + fileType;
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mTOP_Documents");

        if(!folder.exists()) {
            if(!folder.mkdirs())
                Log.d("mTOP_Documents", "failed to create directory");
        }

        File mediaFile = new File(folder.getPath() + File.separator + fname);
        return mediaFile;
    }

    /**
     * A fullscreen view is closed when the activity stops, so it is not still attached when the
     * user returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (customView != null) {
            chromeClient.onHideCustomView();
        }
    }

    /**
     * Returning true here consumes the back key, so onBackPressed does not run for that press.
     * When neither a custom view nor WebView history applies, the key goes to the superclass and
     * onBackPressed handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                chromeClient.onHideCustomView();
                return true;
            } else if ((customView == null) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the path is null, the file does not exist, or the file was empty and got
     * deleted; it returns false when the file has content or the delete failed. onActivityResult
     * reads true as "nothing was captured here".
     */
    public boolean deleteIfEmpty(String path) {
        boolean ret = true;
        // No path: nothing was to be captured this way (no app handles it).
        if(path == null)
            return ret;
        File f = new File(path);
        if(!f.exists())
            return ret;

        if(f.length() == 0) {
            ret = f.delete();
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Shows an indefinite snackbar with a refresh action handled by SnackbarRetryListener; it
     * stays until that action or another dismissal.
     */
    public void showRetrySnackbar(String errorMessage) {
        connectionChecker = new StartupHelper();
        context = this;

        final Snackbar snackbar = Snackbar.make(webView, errorMessage, Snackbar.LENGTH_INDEFINITE);
        String actionMessage = getResources().getString(R.string.refresh);
        final SnackbarRetryListener retryListener = new SnackbarRetryListener(this);
        snackbar.setAction(actionMessage, retryListener);
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    /**
     * The indefinite length is replaced right away by setDuration, so the snackbar hides after the
     * given milliseconds.
     */
    public void showSnackbar(String message, int duration) {
        Snackbar snackbar = Snackbar.make(webView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setDuration(duration);
        snackbar.show();
    }

    /**
     * The dialog can be closed only through its single neutral button, whose handling is in
     * RootedDialogListener.
     */
    public void showRootedDialog(String errorMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(MTOPActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.rooted_device_alert_title));
        alertDialog.setIcon(R.drawable.tcsion);
        alertDialog.setMessage(errorMessage);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new RootedDialogListener(this));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Offers to proceed or exit the app; neither choice can be avoided by cancelling, and the
     * actions are in the two listeners.
     */
    public void showWebViewUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(getResources().getString(R.string.webview_update_msg));
        builder.setIcon(R.drawable.tcsion);
        builder.setPositiveButton(getResources().getString(R.string.proceed), new WebViewUpdateProceedListener(this));
        builder.setNegativeButton(getString(R.string.exit_app), new WebViewUpdateExitListener(this));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * On Lollipop and later, only request code 1 with a pending callback is handled here; anything
     * else goes to the superclass. The callback is always cleared after delivery, with null when
     * the user cancelled or nothing usable came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri[] resultUri = null;
            if(resultCode == RESULT_OK) {
                // Camera capture writes to EXTRA_OUTPUT and usually returns no data intent. Trace:
                // after a photo, the jpg has content, so photoUrl is kept; the mp4 was never
                // written, so deleteIfEmpty returns true and videoUrl is cleared; the page gets
                // the photo. If both had content, the video would win, since it is assigned last.
                if(data == null) {
                    if(deleteIfEmpty(photoPath)) {
                        photoUrl = null;
                    }

                    if(deleteIfEmpty(videoCapturePath)) {
                        videoUrl = null;
                    }

                    if(photoUrl!=null)
                    {
                        resultUri = new Uri[]{Uri.parse(photoUrl)};
                    }

                    if(videoUrl!=null)
                    {
                        resultUri = new Uri[]{Uri.parse(videoUrl)};
                    }

                } else {
                    // A picked document arrives as the data URI string; exactly one URI is
                    // returned.
                    String dataString = data.getDataString();
                    if(dataString != null) {
                        resultUri = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            filePathCallback.onReceiveValue(resultUri);
            filePathCallback = null;
        }
    }

    /**
     * Online, the back action depends on the current URL: home pages need a second press to exit,
     * the login page exits at once, and any other page runs the page's own back handler or
     * history.back(). Offline, the no-internet snackbar is shown and FinishRunnable is posted
     * after 2000 ms. isConnected declares InterruptedException, which the catch only logs.
     */
    @JavascriptInterface
    @Override
    public void onBackPressed() {
        connectionChecker = new StartupHelper();
        try {
            if(connectionChecker.isConnected(context)){
                if (doubleBackToExitPressedOnce) {
                    finish();
                }
                if(webView.getUrl().contains("ng/#/app/home") ||
                        webView.getUrl().contains("ng/#/app/customHome/") ||
                        webView.getUrl().contains("ng/#/app/solution/customHome/")){
                    // After the flag is set, a second press with the flag still set calls
                    // finish(); ResetBackPressRunnable runs after 2000 ms.
                    doubleBackToExitPressedOnce = true;
                    Log.d(TAG, webView.getUrl()+"my url");
                    showSnackbar(getResources().getString(R.string.exit_app_msg),1000);
                    new Handler().postDelayed(new ResetBackPressRunnable(this),
                            2000);
                }else{
                    if(webView.getUrl().contains("ng/#/login"))
                    {
                        finish();
                    }
                    else{
                        // Calls mTOPGOBack when the page defines it, so the page can handle its
                        // own routing, and falls back to history.back() otherwise.
                        webView.loadUrl("javascript:(typeof mTOPGOBack!=\"undefined\")?mTOPGOBack():history.back()");
                    }

                }
            }else{
                if (doubleBackToExitPressedOnce) {
                    finish();
                }
                showRetrySnackbar(getResources().getString(R.string.no_internet_connection));
                doubleBackToExitPressedOnce = true;
                showSnackbar(getResources().getString(R.string.exit_app_msg),2000);
                new Handler().postDelayed(new FinishRunnable(this),
                        2000);
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "onBackPressed: exception");
        }
    }

    /**
     * Pausing the WebView along with the activity pauses its timers and media; onResume undoes
     * this.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * The root check runs on every resume, so the dialog can appear again each time the app comes
     * to the foreground on a device the checker flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();

        //Root Detection Code
        RootChecker rootChecker = new RootChecker();
        if(rootChecker.isRooted()){
            showRootedDialog(getResources().getString(R.string.rooted_device_alert));
        }
    }
}
